/*
 * Receives one doPost outcome on the main thread: the parsed body or the error.
 */
package net.bradadex.redcube.network;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface CallBack<T> {
    void onSuccess(Call<ResponseBody> call, T body);

    void onFailure(Call<ResponseBody> call, Throwable t);
}
