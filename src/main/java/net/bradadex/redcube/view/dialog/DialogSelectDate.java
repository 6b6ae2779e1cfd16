/*
 * Popup that, once created, fetches the leagues for play_code from /match/football/leagues and
 * adds one CheckBox per league. Each box takes the league_name as its text and the league_id as
 * its tag. The confirm button collects the tags of the checked boxes in child order, passes them
 * with play_code to the listener, and dismisses the popup. The listener is called on every
 * confirm, even before any league has arrived.
 */
package net.bradadex.redcube.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.List;

import net.bradadex.redcube.R;
import net.bradadex.redcube.network.ApiBuilder;
import net.bradadex.redcube.network.ApiClient;
import net.bradadex.redcube.network.CallBack;
import net.bradadex.redcube.network.model.FenxiModel;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * League filter: one checkable row per league of the play code; 确定 hands on the checked league
 * ids joined by commas (empty for none) and the play code.
 */
public class DialogSelectDate extends BasePopupView {
    public interface OnSelectListener {
        void onSelect(String league_ids, String play_code);
    }

    String play_code;
    OnSelectListener listener;

    public DialogSelectDate(Activity activity, int type, String play_code, OnSelectListener listener) {
        super(activity);
        this.play_code = play_code;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_date;
    }

    @Override
    protected void onCreate() {
        LinearLayout llLeague = findViewById(R.id.ll_league);
        // The button works before the reply arrives; with no boxes yet it hands on an empty id
        // string, the same as picking none.
        findViewById(R.id.btn_ok).setOnClickListener(view -> {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < llLeague.getChildCount(); i++) {
                // The cast needs every child of ll_league to be a CheckBox, and the reply handler
                // below adds only those.
                CheckBox checkBox = (CheckBox) llLeague.getChildAt(i);
                if (checkBox.isChecked()) {
                    ids.add(checkBox.getTag().toString());
                }
            }
            // Two checked boxes tagged 3 and 7 give "3,7"; none checked gives an empty string,
            // which the filter test uses to clear the filter.
            listener.onSelect(TextUtils.join(",", ids), play_code);
            dismiss();
        });
        ApiBuilder apiBuilder = new ApiBuilder("/match/football/leagues").setaClass(FenxiModel.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("play_code", play_code);
        ApiClient.getInstance().doPost(apiBuilder, jsonObject, new CallBack<FenxiModel>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, FenxiModel body) {
                // A code other than 200 or a missing data array leaves the list empty with no
                // message; network errors are dropped in onFailure the same way.
                if (body.isOk() && body.getData() != null) {
                    for (JsonElement element : body.getData()) {
                        CheckBox checkBox = new CheckBox(getContext());
                        // Each league object must carry league_name and league_id; the id is kept
                        // in its string form so the confirm handler can join it.
                        checkBox.setText(element.getAsJsonObject().get("league_name").getAsString());
                        checkBox.setTag(element.getAsJsonObject().get("league_id").getAsString());
                        llLeague.addView(checkBox);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
