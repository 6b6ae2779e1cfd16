/*
 * page() and rows() build on sai(), and every call reads the fragment manager afresh.
 */
package net.bradadex.redcube.control.sai;

import androidx.fragment.app.FragmentActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import net.bradadex.redcube.R;
import net.bradadex.redcube.model.SaiListBean;

/** Reaches the list pages of MainActivity's SaiFragments for tests. */
public class SaiPages {
    public static SaiFragment sai(FragmentActivity activity, int type) {
        // findFirst().get() throws while no SaiFragment of that type is attached, so callers wait
        // first.
        return (SaiFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SaiFragment && ((SaiFragment) f).type == type).findFirst().get();
    }

    public static SaiListFragment page(FragmentActivity activity, int type, int index) {
        return sai(activity, type).mFragments.get(index);
    }

    public static SmartRefreshLayout ref(SaiListFragment page) {
        return page.getView().findViewById(R.id.ref);
    }

    public static List<SaiListBean> rows(FragmentActivity activity, int type, int index) {
        // The page's own list, not a copy, so it reflects later loads.
        return page(activity, type, index).matchList;
    }
}
