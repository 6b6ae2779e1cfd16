/*
 * Shows a paged list of football matches fetched by POST from the backend, with the request chosen
 * by the type passed at construction, and renders each match as a row with scores, cards, odds and
 * an expandable live web view. loadData builds the body for the current type; on success it
 * replaces matchList (page 0) or appends to it, and the adapter renders that same list directly.
 * For type 0, a self-rescheduling 10-second timer calls startRealTimeLoadData while isShow is
 * true, swapping the block of today's matches at the head of matchList; loadData puts that block
 * back first on each refresh so it stays on top. Type 3 reloads from page 0 on EventBus RefSecond
 * events, and row taps open SaiDescActivity or toggle a follow on the server.
 */
package net.bradadex.redcube.control.sai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.bradadex.redcube.R;
import net.bradadex.redcube.app.MyApplication;
import net.bradadex.redcube.base.BasePageFragment;
import net.bradadex.redcube.model.BusModel;
import net.bradadex.redcube.model.SaiListBean;
import net.bradadex.redcube.network.ApiBuilder;
import net.bradadex.redcube.network.ApiClient;
import net.bradadex.redcube.network.CallBack;
import net.bradadex.redcube.network.SaiListCallback;
import net.bradadex.redcube.network.model.BaseModel;
import net.bradadex.redcube.network.model.SaiListModel;
import net.bradadex.redcube.until.DisplayUtil;
import net.bradadex.redcube.until.PLOG;
import net.bradadex.redcube.view.EmptyView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class SaiListFragment extends BasePageFragment {
    /**
     * Sent as the play filter and also read by the adapter to pick which code column a row shows;
     * resetData only overwrites it with a non-empty value.
     */
    private String play_code;
    private String date;
    SaiAdapter adapter;
    /**
     * Selects the request in loadData: 1 sends state "0", 2 sends state "-1", 3 uses the follows
     * endpoint with no extra fields, and 0 or any other value sends state "1"; only type 0 runs
     * the periodic refresh.
     */
    private int type;
    private String league_id;
    private SaiListCallback onCall;
    /**
     * The adapter is built over this same list instance, so every change here must be followed by
     * a notify call to reach the screen.
     */
    List<SaiListBean> matchList = new ArrayList<>();
    ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    public SaiListFragment(int type, String play_code, String date) {
        this.type = type;
        this.play_code = play_code;
        this.date = date;
    }

    /**
     * Leaves type at 0 and the strings null, so onCreate treats an instance made this way like
     * type 0 and starts the timer.
     */
    public SaiListFragment() {
    }

    public SaiListCallback getOnCall() {
        return onCall;
    }

    /**
     * Returns this so it can be chained after the constructor; the callback's onRefresh fires
     * whenever loadData requests the first page.
     */
    public SaiListFragment setOnCall(SaiListCallback onCall) {
        this.onCall = onCall;
        return this;
    }

    /**
     * league_id is replaced even when empty, which drops the league filter because loadData only
     * sends league_ids when non-empty; page 0 makes the next response replace the list.
     */
    public void resetData(String league_id, String play_code) {
        this.league_id = league_id;
        if (!TextUtils.isEmpty(play_code)) {
            this.play_code = play_code;
        }

        page = 0;
        loadData();
    }

    private Handler handler = null;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startRealTimeLoadData();
                    }
                });
                startRealTime();
            } catch (Exception e) {

            }
        }
    };
    /**
     * Gate for startRealTimeLoadData: the timer keeps running but fetches nothing while this is
     * false; setUserVisibleHint and opening a detail screen change it.
     */
    public boolean isShow = false;
    /**
     * The block of today's matches currently sitting at the head of matchList, kept so the next
     * live refresh can remove exactly those entries.
     */
    List<SaiListBean> oldSaiList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before the first load response and before the view setup
        // attaches it to the RecyclerView.
        adapter = new SaiAdapter(matchList);
        // Each call to startRealTime begins its own 10-second chain, so this is the one place in
        // this class that starts it.
        if (type == 0) {
            isShow = true;
            startRealTime();
        }
        if (type == 3) {
            EventBus.getDefault().register(this);
        }
        loadData();

    }

    /**
     * Only delivered for type 3, since only that type registers; runs on the main thread, so it
     * can touch the list and adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refHome(BusModel.RefSecond event) {
        page = 0;
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_article;
    }

    @Override
    protected void initSubView(View view) {
        super.initSubView(view);
        // Change animations are switched off on the next line so the full notifyDataSetChanged
        // calls from the 10-second refresh do not make every row flash.
        rcView.setAdapter(adapter);
        ((SimpleItemAnimator) rcView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setEmptyView(EmptyView.emptyView(getLayoutInflater()));

        // The two team names and the follow icon are registered as child views in the adapter
        // constructor; the icon toggles a follow and the names open the detail screen.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.img_flo) {

                    ApiBuilder apiBuilder = new ApiBuilder("/match/football/addfollow").setaClass(BaseModel.class);
                    JsonObject jsonObject = new JsonObject();
                    // The bean is captured before the request, so the callback flips the flag on
                    // that object even if the list has been reloaded meanwhile.
                    SaiListBean bean = matchList.get(position);
                    jsonObject.addProperty("match_id", bean.getMatch_id());
                    ApiClient.getInstance().doPost(apiBuilder, jsonObject, new CallBack<BaseModel>() {
                        @Override
                        public void onSuccess(Call<ResponseBody> call, BaseModel body) {
                            // The flag is flipped only when the server accepts the request.
                            if (body.isOk()) {
                                bean.setFollowing(!bean.isFollowing());
                                showToast(bean.isFollowing() ? "关注成功" : "取消关注");
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });

                } else {
                    // Unlike the whole-row click below, this path does not copy team names and
                    // logos into MyApplication before starting the detail screen.
                    Intent intent = new Intent(getActivity(), SaiDescActivity.class);
                    intent.putExtra("match_id", matchList.get(position).getMatch_id());
                    intent.putExtra("match_state", matchList.get(position).getMatch_state());
                    startActivity(intent);
                    // Stops the live refresh from fetching while the detail screen is open, until
                    // isShow is set true again.
                    isShow = false;
                }


            }

        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                Intent intent = new Intent(getActivity(), SaiDescActivity.class);
                intent.putExtra("match_id", matchList.get(i).getMatch_id());
                intent.putExtra("match_state", matchList.get(i).getMatch_state());
                // Team names and logos go into application-wide fields rather than the intent;
                // only match id and state travel as extras.
                MyApplication.getContext().home_name = matchList.get(i).getHome_name();
                MyApplication.getContext().guest_name = matchList.get(i).getGuest_name();
                MyApplication.getContext().home_logo = matchList.get(i).getHome_logo();
                MyApplication.getContext().guest_logo = matchList.get(i).getGuest_logo();
                startActivity(intent);
                isShow = false;
            }
        });

    }


    @Override
    protected void loadData() {
        // Only a first-page load notifies the owner, so paging further does not trigger its
        // refresh handling.
        if (page <= 0 && onCall != null) {
            onCall.onRefresh();
        }
        // This default URL is what type 3 ends up using; every other type overrides it in the
        // switch below.
        ApiBuilder apiBuilder = new ApiBuilder("/match/football/follows").setaClass(SaiListModel.class);
        JsonObject jsonObject = new JsonObject();
        switch (type) {
            case 3:
                break;
            case 1:
            case 2:
                apiBuilder.Url("/match/football/list");
                if (!TextUtils.isEmpty(play_code)) {
                    jsonObject.addProperty("play_code", play_code);
                } else {
                    // An empty play code is sent as "all", which the adapter also treats as the
                    // show-either-code case.
                    jsonObject.addProperty("play_code", "all");
                }
                jsonObject.addProperty("date", date);
                jsonObject.addProperty("state", type == 1 ? "0" : "-1");
                break;
            // Unlike types 1 and 2, play_code is sent as it is here, with no "all" fallback and no
            // date.
            default:
                apiBuilder.Url("/match/football/list");
                jsonObject.addProperty("play_code", play_code);
                jsonObject.addProperty("state", "1");
                break;
        }

        if (!TextUtils.isEmpty(league_id)) {
            jsonObject.addProperty("league_ids", league_id);
        }
        ApiClient.getInstance().doPost(apiBuilder, request(jsonObject), new CallBack<SaiListModel>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, SaiListModel body) {
                if (body.isOk()) {
                    // A first-page response replaces the list; for type 0 the current live block
                    // is put back first so it stays above the fetched matches.
                    if (page <= 0) {
                        matchList.clear();
                        if (type == 0) {
                            matchList.addAll(oldSaiList);
                        }
                    }
                    if (body.getData() != null) {
                        matchList.addAll(body.getData());
                        // A full page of PAGE_SIZE items or more leaves load-more enabled; any
                        // shorter page means there is nothing further and turns it off.
                        refreshLayout.setEnableLoadMore(body.getData().size() >= PAGE_SIZE);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                    adapter.notifyDataSetChanged();
                    // Advanced only on an ok response, so a failed or rejected request leaves page
                    // unchanged and the next load asks for the same page.
                    page++;
                }
                // Called on both success and failure paths so the refresh or load-more spinner
                // always stops.
                endRef();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                endRef();
            }
        });

    }

    //刷新正在直播的比赛
    private void startRealTimeLoadData() {
        // The timer fires regardless of visibility; this check is what keeps a hidden or covered
        // list from issuing requests.
        if (isShow) {
            ApiBuilder apiBuilder = new ApiBuilder("/match/football/today").setaClass(SaiListModel.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("play_code", play_code);
            if (!TextUtils.isEmpty(league_id)) {
                jsonObject.addProperty("league_ids", league_id);
            }
            ApiClient.getInstance().doPost(apiBuilder, jsonObject, new CallBack<SaiListModel>() {
                @Override
                public void onSuccess(Call<ResponseBody> call, SaiListModel body) {
                    if (body.isOk()) {
                        // Removes the previous live block by equals and inserts the new one at
                        // index 0, for example list [A,B,x,y] with old block [A,B] and response
                        // [A2,C] becomes [A2,C,x,y].
                        matchList.removeAll(oldSaiList);
                        // A fresh list is assigned rather than cleared, so later removeAll calls
                        // compare only against this response's items.
                        oldSaiList = new ArrayList<>();
                        if (body.getData() != null) {
                            oldSaiList.addAll(body.getData());
                            matchList.addAll(0, oldSaiList);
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

    private class SaiAdapter extends BaseQuickAdapter<SaiListBean, BaseViewHolder> {

        public SaiAdapter(List<SaiListBean> data) {
            super(R.layout.item_sai_list, data);
            // These ids are routed to the fragment's child-click listener instead of the whole-row
            // click listener.
            addChildClickViewIds(R.id.tv_name_1, R.id.tv_name_2, R.id.img_flo);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SaiListBean s) {
            baseViewHolder.setText(R.id.tv_name_1, s.getHome_name());
            baseViewHolder.setText(R.id.tv_name_2, s.getGuest_name());
            baseViewHolder.setText(R.id.tv_name_1_left, s.getHome_rank());
            baseViewHolder.setText(R.id.tv_name_2_left, s.getGuest_rank());

            // With no play code or "all", the jz code wins when is_jz is 1, otherwise the bd code
            // when is_bd is 1, otherwise blank; "bd" always shows the bd code and any other code
            // shows the jz code.
            if (TextUtils.isEmpty(play_code) || "all".equals(play_code)) {

                if (s.getIs_jz() == 1) {
                    baseViewHolder.setText(R.id.tv_type, "" + s.getJz_code());

                } else if (s.getIs_bd() == 1) {
                    baseViewHolder.setText(R.id.tv_type, "" + s.getBd_code());

                } else {
                    baseViewHolder.setText(R.id.tv_type, "");
                }
            } else {
                if ("bd".equals(play_code)) {
                    baseViewHolder.setText(R.id.tv_type, "" + s.getBd_code());

                } else {
                    baseViewHolder.setText(R.id.tv_type, "" + s.getJz_code());

                }
            }

            baseViewHolder.setText(R.id.tv_party_name, s.getLeague_name());
            baseViewHolder.setText(R.id.tv_leauge_time, s.getMatch_time());
            if (s.isFollowing()) {
                baseViewHolder.setImageResource(R.id.img_flo, R.mipmap.sai_list_tips_red);
            } else {
                baseViewHolder.setImageResource(R.id.img_flo, R.mipmap.sai_list_tips_gary);
            }
            // Set from the server text here, then overridden further down for states 0 and -1.
            baseViewHolder.setText(R.id.tv_sec, s.getMatch_state_cn());

            // The listener is set on every bind because holders are reused; it captures the bean
            // now bound, so the expanded flag lands on the right match.
            TextView tv_open = baseViewHolder.getView(R.id.tv_open);
            tv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebView wv_animation = baseViewHolder.getView(R.id.wv_animation);
                    if (baseViewHolder.getView(R.id.cs_online_content).getVisibility() == View.GONE) {
                        tv_open.setText("收起");
                        baseViewHolder.getView(R.id.cs_online_content).setVisibility(View.VISIBLE);
                        // Stored on the bean so the expanded state survives rebinds and scrolling,
                        // where the branch below restores it.
                        s.set_openOnLive(true);
                        if (!Objects.equals(wv_animation.getUrl(), "")) {
                            wv_animation.getSettings().setJavaScriptEnabled(true);
                            wv_animation.loadUrl("https://h5.live-demo.example/footballLive.html?id=" + s.getMatch_id());
                        }

                    } else {
                        tv_open.setText("展开");
                        baseViewHolder.getView(R.id.cs_online_content).setVisibility(View.GONE);
                        s.set_openOnLive(false);

                    }
                }
            });

            if (s.get_openOnLive()) {
                baseViewHolder.getView(R.id.cs_online_content).setVisibility(View.VISIBLE);
            } else {
                baseViewHolder.getView(R.id.cs_online_content).setVisibility(View.GONE);
            }
            TextView tv_half = baseViewHolder.getView(R.id.tv_half);
            // Hidden first on every bind so a reused row does not keep a count from a previous
            // match.
            baseViewHolder.setVisible(R.id.tv_qb, false);
            // For state 0 or -14 tv_half becomes a padded yellow pill, for example plan_total 3
            // shows "3推荐" and a total of 0 hides it.
            if (s.getMatch_state() == 0 || s.getMatch_state() == -14) {
                tv_half.setPadding(DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext(), 4));
                baseViewHolder.setText(R.id.tv_half, s.getPlan_total() + "推荐");
                baseViewHolder.setGone(R.id.tv_half, s.getPlan_total() <= 0);
                baseViewHolder.setTextColor(R.id.tv_half, getContext().getColor(R.color.yellow));
                baseViewHolder.setBackgroundResource(R.id.tv_half, R.drawable.yellow_border_15);
                if (s.getQb_total() > 0) {
                    baseViewHolder.setVisible(R.id.tv_qb, true);
                    baseViewHolder.setText(R.id.tv_qb, s.getQb_total() + "情报");
                }
            } else {
                // For other states the same view is reset to plain text with no padding or border,
                // showing half-time score and corners.
                tv_half.setPadding(0, 0, 0, 0);
                baseViewHolder.setGone(R.id.tv_half, false);
                baseViewHolder.setTextColor(R.id.tv_half, getContext().getColor(R.color.tab_top_normal_title_color));
                baseViewHolder.setBackgroundColor(R.id.tv_half, getContext().getColor(R.color.clear));
                baseViewHolder.setText(R.id.tv_half, "半(" + s.getHalf_score() + ")  角(" + s.getCorners() + ")");

            }
            // A positive state also shows the info count; negative states other than -14 never
            // show it.
            if (s.getMatch_state() > 0) {
                if (s.getQb_total() > 0) {
                    baseViewHolder.setVisible(R.id.tv_qb, true);
                    baseViewHolder.setText(R.id.tv_qb, s.getQb_total() + "情报");
                }
            }
            // Each card counter is hidden when zero, so only teams with cards show the badge.
            baseViewHolder.setGone(R.id.tv_red_1, s.getHome_red() == 0);
            baseViewHolder.setText(R.id.tv_red_1, "" + s.getHome_red());
            baseViewHolder.setGone(R.id.tv_yellow_1, s.getHome_yellow() == 0);
            baseViewHolder.setText(R.id.tv_yellow_1, "" + s.getHome_yellow());

            baseViewHolder.setGone(R.id.tv_red_2, s.getGuest_red() == 0);
            baseViewHolder.setText(R.id.tv_red_2, "" + s.getGuest_red());
            baseViewHolder.setGone(R.id.tv_yellow_2, s.getGuest_yellow() == 0);
            baseViewHolder.setText(R.id.tv_yellow_2, "" + s.getGuest_yellow());

            //赔率
            if (s.getOdds() != null && s.getOdds().getCrown() != null)
                baseViewHolder.setText(R.id.tv_odds_1, s.getOdds().getCrown().getTimely_master() + "   " + s.getOdds().getCrown().getTimely() + "   " + s.getOdds().getCrown().getTimely_guest());
            else
                baseViewHolder.setText(R.id.tv_odds_1, "-   -   -");

            // Either odds line falls back to three dashes when the odds object or its sub-entry is
            // missing.
            if (s.getOdds() != null && s.getOdds().getDxq() != null)
                baseViewHolder.setText(R.id.tv_odds_2, s.getOdds().getDxq().getTimely_big() + "   " + s.getOdds().getDxq().getTimely() + "   " + s.getOdds().getDxq().getTimely_small());
            else
                baseViewHolder.setText(R.id.tv_odds_2, "-   -   -");

            // State 0 shows "未" and VS, -1 shows "完" with the score in red, and any other state
            // keeps the server text in green with the score.
            if (s.getMatch_state() == 0) {
                baseViewHolder.setText(R.id.tv_sec, "未");
                baseViewHolder.setTextColorRes(R.id.tv_sec, R.color.tab_top_normal_title_color);

                baseViewHolder.setText(R.id.tv_bi_fen, "VS");
                baseViewHolder.setTextColorRes(R.id.tv_bi_fen, R.color.tab_normal);
            } else if (s.getMatch_state() == -1) {
                baseViewHolder.setText(R.id.tv_sec, "完");
                baseViewHolder.setTextColorRes(R.id.tv_sec, R.color.tab_top_normal_title_color);

                baseViewHolder.setText(R.id.tv_bi_fen, s.getHome_score() + " - " + s.getGuest_score());
                baseViewHolder.setTextColorRes(R.id.tv_bi_fen, R.color.color_red);
            } else {
                baseViewHolder.setTextColorRes(R.id.tv_sec, R.color.color_0D9B1B);

                baseViewHolder.setText(R.id.tv_bi_fen, s.getHome_score() + " - " + s.getGuest_score());
                baseViewHolder.setTextColorRes(R.id.tv_bi_fen, R.color.color_red);
            }
            // the animation is only shown when the state text is a running minute
            try {
                // Only whether the parse succeeds matters: text such as "67" shows the gif, while
                // text like "完" or null throws and hides it.
                Integer.parseInt(s.getMatch_state_cn());
                baseViewHolder.setGone(R.id.tv_anmi, false);
                Glide.with(getContext()).asGif().load(R.drawable.quot).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into((ImageView) baseViewHolder.getView(R.id.tv_anmi));
            } catch (Exception e) {
                baseViewHolder.setGone(R.id.tv_anmi, true);
            }
        }
    }

    private void startInfo() {
    }

    //每隔10000毫秒执行一次
    public void startRealTime() {
        // Posts on a Handler bound to the calling thread's looper and schedules the next run from
        // inside each run, so one call keeps firing every 10 seconds; if getActivity() is null the
        // exception is swallowed before rescheduling and the chain ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startRealTimeLoadData();
                        }
                    });
                    startRealTime();
                } catch (Exception ignored) {
                }
            }
        }, 10 * 1000);

    }

    /**
     * Tab visibility drives isShow, so the periodic refresh fetches only for the page the user is
     * looking at.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            PLOG.jLog().i("====>显示了" + type + play_code);
            isShow = true;
        } else {
            isShow = false;
            PLOG.jLog().i("====>消失了" + type + play_code);
        }
    }
}
