/*
 * Builds one Retrofit client on the first getInstance, so MyApplication must already be created to
 * supply the base URL. doPost sends the JsonObject as a UTF-8 JSON body and enqueues the call.
 * Every outcome becomes one CallBack call: transport errors, unreadable bodies, parse errors and
 * null results all go to onFailure, and only a parsed non-null value reaches onSuccess.
 */
package net.bradadex.redcube.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Objects;

import net.bradadex.redcube.R;
import net.bradadex.redcube.app.MyApplication;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Posts a JSON body to the base URL plus the builder's path and hands the answer, parsed into the
 * builder's class, to the CallBack on the main thread.
 */
public class ApiClient {
    private static ApiClient instance;

    interface Api {
        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);
    }

    private final Api api;
    private final Gson gson = new Gson();

    private ApiClient() {
        // The callback executor posts each Retrofit callback to the main looper, so CallBack
        // methods may touch views directly; the tests deliver replies by idling that looper.
        api = new Retrofit.Builder()
                .baseUrl(MyApplication.getContext().getString(R.string.base_url))
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build()
                .create(Api.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> void doPost(ApiBuilder builder, JsonObject jsonObject, CallBack<T> callBack) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        api.post(builder.url, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                T bean;
                try {
                    // body() is null for a non-2xx reply, and the resulting exception lands in
                    // onFailure. requireNonNull does the same for an empty body, which Gson parses
                    // to null. The cast is unchecked, so builder.aClass must match the T of the
                    // callback.
                    bean = Objects.requireNonNull((T) gson.fromJson(response.body().string(), builder.aClass));
                } catch (Exception e) {
                    callBack.onFailure(call, e);
                    return;
                }
                callBack.onSuccess(call, bean);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onFailure(call, t);
            }
        });
    }
}
