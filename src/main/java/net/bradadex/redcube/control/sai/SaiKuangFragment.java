/*
 * Shows one match's statistics or lineups in a single RecyclerView, chosen by two toggle buttons
 * in the list header. Each toggle calls loadData with mode 0 or 1, which records the mode in the
 * type field, empties the shared list and posts to the statistics endpoint; mode 0 then chains a
 * match events request before building rows. Responses turn JSON into SaiModel rows tagged with
 * numeric view codes, which SaiContentAdapter renders from that same list. A callback whose mode
 * no longer equals the type field drops its data, so quick switching cannot mix the two modes.
 */
package net.bradadex.redcube.control.sai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.bradadex.redcube.R;
import net.bradadex.redcube.adapter.sectionadapter.SaiContentAdapter;
import net.bradadex.redcube.base.BaseFragment;
import net.bradadex.redcube.model.EventsModel;
import net.bradadex.redcube.model.SaiModel;
import net.bradadex.redcube.network.ApiBuilder;
import net.bradadex.redcube.network.ApiClient;
import net.bradadex.redcube.network.CallBack;
import net.bradadex.redcube.network.model.FenxiModel;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SaiKuangFragment extends BaseFragment {

    int match_id;

    /**
     * The id is also put in the arguments so that a fragment rebuilt through the no-argument
     * constructor can read it back.
     */
    public SaiKuangFragment(int match_id) {
        this.match_id = match_id;
        Bundle args = new Bundle();
        args.putInt("match_id", match_id);
        setArguments(args);
    }

    // Used on recreation; onCreate reads match_id from the arguments.
    public SaiKuangFragment() {
    }

    @BindView(R.id.rc_view) RecyclerView rcView;
    @BindView(R.id.ref) SmartRefreshLayout refreshLayout;

    /**
     * Rows shown by the adapter; loadData clears and refills this same instance and then notifies,
     * rather than replacing it.
     */
    List<SaiModel> list = new ArrayList<>();
    SaiContentAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments bundle was set, and a
        // bundle without match_id yields 0.
        match_id = requireArguments().getInt("match_id");
    }

    /**
     * The mode of the latest loadData call, 0 for statistics and 1 for lineups; callbacks compare
     * their own mode against it.
     */
    int type = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_article, container, false);
        bindViews(root);

        // The header is inflated without a parent and handed to the adapter, which shows it above
        // the rows.
        View header = inflater.inflate(R.layout.header_saikuang, null, false);
        header.findViewById(R.id.btn_jishu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the button that is already selected returns early, so it neither reloads
                // nor clears the list.
                if (view.isSelected()) {
                    return;
                }
                view.setSelected(true);
                // Selecting one button deselects the other, keeping the pair exclusive.
                header.findViewById(R.id.btn_zhenrong).setSelected(false);
                loadData(0);
            }
        });
        header.findViewById(R.id.btn_zhenrong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    return;
                }
                view.setSelected(true);
                header.findViewById(R.id.btn_jishu).setSelected(false);
                loadData(1);
            }
        });

        // Pull-to-refresh and load-more are off, so the list changes only through the header
        // buttons.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        adapter = new SaiContentAdapter(list);
        adapter.setHeaderView(header);
        rcView.setAdapter(adapter);

        // The first button is marked selected before the first load, so the header matches mode 0
        // and a tap on it is ignored.
        header.findViewById(R.id.btn_jishu).setSelected(true);
        loadData(0);

        return root;
    }

    /**
     * Mode 0 loads statistics plus match events, and mode 1 loads lineups and substitutes. The
     * list is cleared at once, and a response builds the rows only if its mode is still selected.
     */
    private void loadData(int type) {
        this.type = type;
        list.clear();
        adapter.notifyDataSetChanged();
        ApiBuilder apiBuilder = new ApiBuilder("/statistic/football")
                .setaClass(FenxiModel.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("match_id", match_id);
        // The name parameter is 2 for mode 0 and 1 for mode 1.
        jsonObject.addProperty("name", type == 0 ? 2 : 1);
        ApiClient.getInstance().doPost(apiBuilder, jsonObject, new CallBack<FenxiModel>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, FenxiModel res) {
                // The mode captured by this call is checked against the field; for example, if
                // lineups are tapped while a statistics request is pending, the field becomes 1
                // and the late mode 0 response is dropped. A failed or not-ok response leaves the
                // list empty.
                if (res.isOk() && type == SaiKuangFragment.this.type) {
                    if (type == 0) {
                        adapter.removeAllFooterView();
                        // 进攻得分
                        ApiBuilder apiBuilder = new ApiBuilder("/match/football/events")
                                .setaClass(EventsModel.class);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("match_id", match_id);
                        ApiClient.getInstance().doPost(apiBuilder, jsonObject, new CallBack<EventsModel>() {
                            @Override
                            public void onSuccess(Call<ResponseBody> call, EventsModel events) {
                                // Checked again because the user may switch modes while this
                                // second request is pending.
                                if (type != SaiKuangFragment.this.type) {
                                    return;
                                }
                                // The list is rebuilt in full here, so rows added by any earlier
                                // response are dropped.
                                list.clear();
                                list.add(new SaiModel(0, "进攻得分"));
                                // With no event data, a type 18 row with an empty string is still
                                // added, so the section always has a body row.
                                if (events.getData() != null) {
                                    list.add(new SaiModel(18, events.getData().getHome_team_incident_list(), events.getData().getGuest_team_incident_list()));
                                }
                                else {
                                    list.add(new SaiModel(18, ""));
                                }

                                list.add(new SaiModel(0, "技术统计"));
                                list.add(new SaiModel(19, "技术统计"));
                                // Statistics come from data[0].items[0].data. An empty data array
                                // falls back to a fixed list of eight entries, each with home and
                                // away set to "0"; a null data array or missing items leave no
                                // statistic rows under the headings.
                                JsonArray statistics = null;
                                if (res.getData() != null && res.getData().size() > 0) {
                                    JsonArray array = res.getData().get(0).getAsJsonObject().getAsJsonArray("items");
                                    if (array != null && array.size() > 0) {
                                        statistics = array.get(0).getAsJsonObject().getAsJsonArray("data");
                                    }
                                }
                                else if (res.getData() != null && res.getData().size() == 0) {
                                    statistics = JsonParser.parseString("[{\"away\": \"0\", \"type\": \"控球率\", \"home\": \"0\"}, {\"away\": \"0\", \"type\": \"进攻次数\", \"home\": \"0\"}, {\"away\": \"0\", \"type\": \"危险进攻次数\", \"home\": \"0\"}, {\"away\": \"0\", \"type\": \"角球次数\", \"home\": \"0\"}, {\"away\": \"0\", \"type\": \"射门次数\", \"home\": \"0\"}, {\"away\": \"0\", \"type\": \"射正次数\", \"home\": \"0\"}, {\"away\": \"0\", \"type\": \"黄牌数\", \"home\": \"0\"}, {\"away\": \"0\", \"type\": \"红牌数\", \"home\": \"0\"}]").getAsJsonArray();
                                }
                                if (statistics != null) {
                                    for (JsonElement jsonElement : statistics) {
                                        // Each entry becomes a type 20 row holding the home value,
                                        // the label and the away value in that order.
                                        List<String> values = new ArrayList<>();
                                        values.add(jsonElement.getAsJsonObject().getAsJsonPrimitive("home").getAsString());
                                        values.add(jsonElement.getAsJsonObject().getAsJsonPrimitive("type").getAsString());
                                        values.add(jsonElement.getAsJsonObject().getAsJsonPrimitive("away").getAsString());
                                        list.add(new SaiModel(20, values));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
                    }
                    else {
                        // Lineup parsing is wrapped so that a missing or wrongly typed field stops
                        // this section but keeps the rows already added, such as its title.
                        list.clear();
                        try {
                            list.add(new SaiModel(0, "对阵球员"));
                            if (res.getData() != null && res.getData().size() > 0) {
                                JsonArray array = res.getData().get(0).getAsJsonObject().getAsJsonArray("items");
                                if (array != null && array.size() > 0) {
                                    JsonObject item = array.get(0).getAsJsonObject();
                                    // Each formation line joins the lineup value and its string
                                    // form with four spaces, the home line before the lineupPlayer
                                    // row and the guest line after it.
                                    list.add(new SaiModel(7, item.getAsJsonObject("lineupPlayer").getAsJsonPrimitive("master_lineup").getAsString() + "    " + item.getAsJsonObject("lineupPlayer").getAsJsonPrimitive("master_lineup_str").getAsString()));
                                    list.add(new SaiModel(6, item.getAsJsonObject("lineupPlayer")));
                                    list.add(new SaiModel(7, item.getAsJsonObject("lineupPlayer").getAsJsonPrimitive("guest_lineup").getAsString() + "    " + item.getAsJsonObject("lineupPlayer").getAsJsonPrimitive("guest_lineup_str").getAsString()));
                                }
                            }
                        }catch (Exception e){}

                        // A separate try block lets the substitutes section still be built when
                        // the lineup section failed.
                        try {
                            list.add(new SaiModel(0, "替补球员"));
                            if (res.getData() != null && res.getData().size() > 0) {
                                JsonArray array = res.getData().get(0).getAsJsonObject().getAsJsonArray("items");
                                if (array != null && array.size() > 0) {
                                    JsonObject item = array.get(0).getAsJsonObject();
                                    JsonObject replacePlayer = item.getAsJsonObject("replacePlayer");
                                    // The type 15 row carries master_replace and guest_replace as
                                    // given; a null replacePlayer throws here and ends the section
                                    // after its title.
                                    list.add(new SaiModel(15, replacePlayer.getAsJsonPrimitive("master_replace").getAsString(), replacePlayer.getAsJsonPrimitive("guest_replace").getAsString()));
                                    JsonArray master = replacePlayer.getAsJsonArray("master");
                                    JsonArray guest = replacePlayer.getAsJsonArray("guest");
                                    // Home and away substitutes are paired by index, up to 100
                                    // rows. For example, 7 home and 5 away give 7 rows, the last
                                    // two with only a left side. Pairs missing both sides are
                                    // skipped.
                                    for (int j = 0; j < 100; j++) {
                                        SaiModel model = new SaiModel(22, "");
                                        if (master != null && master.size() > j) {
                                            model.leftJsonObject = master.get(j).getAsJsonObject();
                                        }
                                        if (guest != null && guest.size() > j) {
                                            model.rightJsonObject = guest.get(j).getAsJsonObject();
                                        }
                                        if (model.leftJsonObject != null || model.rightJsonObject != null)
                                            list.add(model);
                                    }
                                }
                            }
                        }catch (Exception e){}

                        // One notify after both sections covers every row change made in this
                        // branch.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
