package net.bradadex.redcube.control.sai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.bradadex.redcube.AppTest;
import net.bradadex.redcube.MainActivity;
import net.bradadex.redcube.R;

public class SaiListFragmentTest extends AppTest {

    @Test
    public void refreshAndLoadMore() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SaiListFragment page = SaiPages.page(activity, 0, 0);
        SmartRefreshLayout ref = SaiPages.ref(page);
        waitFor(() -> page.matchList.size() == 10);
        assertTrue(ref.autoLoadMore());
        waitFor(() -> page.matchList.size() == 13 && ref.getState() == RefreshState.None);
        assertFalse(ref.autoLoadMore());
        assertTrue(ref.autoRefresh());
        waitFor(() -> page.matchList.size() == 10 && ref.getState() == RefreshState.None);
        assertTrue(ref.autoLoadMore());
    }
}
