/*
 * Base for a refreshable, paged list. onCreateView inflates the subclass layout, binds rcView and
 * refreshLayout, and wires both pull-to-refresh and load-more to loadData. Subclasses build each
 * request through request, which adds the page number and size, and call endRef to stop both
 * spinners once a load ends.
 */
package net.bradadex.redcube.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.bradadex.redcube.R;

/**
 * A paged list: page counts the pages loaded, so page 0 asks for the first one.
 */
public abstract class BasePageFragment extends BaseFragment {
    public static final int PAGE_SIZE = 10;

    @BindView(R.id.rc_view) protected RecyclerView rcView;
    @BindView(R.id.ref) protected SmartRefreshLayout refreshLayout;

    /**
     * Refresh resets page to 0 before loading, while load-more leaves it as it is; nothing in this
     * class raises it.
     */
    protected int page = 0;

    protected abstract int getLayoutId();

    protected abstract void loadData();

    protected void initSubView(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding must come before the listeners are set, because refreshLayout stays null until
        // ButterKnife assigns it.
        bindViews(view);
        refreshLayout.setOnRefreshListener(layout -> {
            page = 0;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> loadData());
        initSubView(view);
        return view;
    }

    protected JsonObject request(JsonObject jsonObject) {
        // The request counts pages from 1: page 0 is sent as 1, and page 2 as 3, each asking for
        // PAGE_SIZE rows.
        jsonObject.addProperty("page", page + 1);
        jsonObject.addProperty("page_size", PAGE_SIZE);
        return jsonObject;
    }

    protected void endRef() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
