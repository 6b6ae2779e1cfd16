/*
 * Shows a tabbed pager of SaiListFragment pages whose layout depends on type. For type 0 the view
 * builds three fixed pages at once, one per play code; for any type above 0, onCreate requests
 * schedule dates and the response replaces the pages with one per date. mFragments is the page
 * list that the adapter, the filter dialog callback and restartTimer all read, so each rebuild of
 * it is followed by a new adapter. The filter button opens DialogSelectDate and passes its choice
 * to the page on screen.
 */
package net.bradadex.redcube.control.sai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import net.bradadex.redcube.R;
import net.bradadex.redcube.base.BaseFragment;
import net.bradadex.redcube.network.ApiBuilder;
import net.bradadex.redcube.network.ApiClient;
import net.bradadex.redcube.network.CallBack;
import net.bradadex.redcube.network.model.SaiDateListBean;
import net.bradadex.redcube.network.model.SaiDateListModel;
import net.bradadex.redcube.view.dialog.DialogSelectDate;
import net.bradadex.redcube.view.xtablayout.XTabLayout;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SaiFragment extends BaseFragment {
    @BindView(R.id.tab) XTabLayout tabLayout;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.btn_sel) ImageButton btnSel;
    @BindView(R.id.view_top) View viewTop;

    DialogSelectDate dialogSelectDate;
    List<SaiDateListBean> beans;

    String play_code;

    /**
     * For type 0 a new dialog is built on every click, because the play code handed to it follows
     * the current page; other types build the dialog once and reuse it.
     */
    @OnClick(R.id.btn_sel)
    public void onClick(View view) {
        if (dialogSelectDate == null || type == 0) {
            dialogSelectDate = new DialogSelectDate(getActivity(), type, getplay_code(), (league_ids, play_code) -> {
                // The picked leagues go only to the visible page, and type 0 pages receive a null
                // play code.
                if (!mFragments.isEmpty()) {
                    mFragments.get(viewPager.getCurrentItem()).resetData(league_ids, type == 0 ? null : play_code);
                }
            });
        }
        new XPopup.Builder(getActivity()).asCustom(dialogSelectDate).show();
    }

    /**
     * Type 0 maps the page index to its play code, so page 2 gives "bd" and page 0 or any other
     * index gives "all"; other types return the play_code field, or "all" when it is null or
     * empty.
     */
    private String getplay_code() {
        if (type == 0) {
            if (viewPager.getCurrentItem() == 1) {
                return "jz";
            }
            else if (viewPager.getCurrentItem() == 2) {
                return "bd";
            }
            else {
                return "all";
            }
        }
        else {
            if (TextUtils.isEmpty(play_code)) {
                return "all";
            }
            else {
                return play_code;
            }
        }
    }

    /**
     * Only pages already in mFragments are updated, so for a date-paged type this changes nothing
     * until the dates response has filled the list.
     */
    public void restartTimer(boolean isShow) {
        for (SaiListFragment listFragment : mFragments) {
            listFragment.isShow = isShow;
        }
    }

    /**
     * type 0：按玩法分页（全部、竞足、北单）
     * type 大于 0：按日期分页，请求时 state = type - 1
     * type 3：隐藏顶部视图和筛选按钮
     */
    int type;

    public SaiFragment(int type) {
        this.type = type;
    }

    public SaiFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 3 also passes this test, so it gets date pages even though its header and filter
        // button are hidden.
        if (type > 0) {
            loadScheduleDates();
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Page fragments in tab order; the adapter holds this same list, so clearing or adding entries
     * changes what the pager shows once a new adapter is set.
     */
    List<SaiListFragment> mFragments = new ArrayList<>();

    private int currentItem = 0;

    /**
     * Only type 0 fills the pager here; other types leave it empty until loadScheduleDates sets an
     * adapter.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sai, container, false);
        ButterKnife.bind(this, root);

        if (type == 0) {
            viewTop.setVisibility(View.GONE);
            btnSel.setVisibility(View.VISIBLE);
            // A rebuilt view keeps the pages it has.
            if (mFragments.isEmpty()) {
                mFragments.add(new SaiListFragment(type, "all", ""));
                mFragments.add(new SaiListFragment(type, "jz", ""));
                mFragments.add(new SaiListFragment(type, "bd", ""));
            }
            // Titles are matched to pages by index, so the three names must stay in the same order
            // as the three pages above.
            viewPager.setAdapter(new ArticlePageAdapter(getChildFragmentManager(), mFragments, new String[]{"全部", "竞足", "北单"}));

            currentItem = viewPager.getCurrentItem();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    currentItem = viewPager.getCurrentItem();
                }

                @Override
                public void onPageSelected(int i) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            tabLayout.setupWithViewPager(viewPager);
        } else if (type == 3) {
            viewTop.setVisibility(View.GONE);
            btnSel.setVisibility(View.GONE);
        } else {
            viewTop.setVisibility(View.VISIBLE);
            btnSel.setVisibility(View.VISIBLE);
        }
        // Keeps up to four pages on each side of the current one alive, so all three type 0 pages
        // stay loaded once created.
        viewPager.setOffscreenPageLimit(4);
        return root;
    }

    /**
     * The request sends state as type minus 1, so type 2 asks with state 1. On success the old
     * pages are dropped and each date becomes one page with play code "all", its date as key and
     * its date_str as tab title; a failure leaves the pager as it was. The callback uses viewPager
     * and tabLayout, which ButterKnife binds in onCreateView.
     */
    private void loadScheduleDates() {
        ApiBuilder apiBuilder = new ApiBuilder("/match/football/scheduleDates")
                .setaClass(SaiDateListModel.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("state", type - 1);
        ApiClient.getInstance().doPost(apiBuilder, jsonObject, new CallBack<SaiDateListModel>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, SaiDateListModel bean) {
                if (bean.isOk() && bean.getData() != null) {
                    mFragments.clear();
                    beans = bean.getData();
                    List<String> date_strs = new ArrayList<>();
                    for (SaiDateListBean listBean : bean.getData()) {
                        date_strs.add(listBean.getDate_str());
                        mFragments.add(new SaiListFragment(type, "all", listBean.getDate()));
                    }
                    viewPager.setAdapter(new ArticlePageAdapter(getChildFragmentManager(), mFragments, date_strs.toArray(new String[0])));

                    tabLayout.setupWithViewPager(viewPager);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Serves the fragment instances from the list it was given, and titles by the same position,
     * so tabNames needs at least as many entries as the list has fragments.
     */
    public class ArticlePageAdapter extends FragmentPagerAdapter {

        List<SaiListFragment> fragments;
        String[] tabNames;


        public ArticlePageAdapter(FragmentManager fm, List<SaiListFragment> fragments, String[] tabNames) {
            super(fm);
            this.fragments = fragments;
            this.tabNames = tabNames;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }
    }

}
