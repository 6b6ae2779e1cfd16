/*
 * Robolectric tests of MainActivity's match list pages, reached through SaiPages by SaiFragment
 * type and page index; each test waits for the pages' asynchronous loads, then checks filters, tab
 * titles, follows, and SmartRefreshLayout refresh and load-more.
 * failedAnswersEndTheRefreshAndKeepTheRows swaps the shared server for answering()'s fake on the
 * same port, and stopFake closes the fake after every test.
 */
package net.bradadex.redcube.control.sai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import net.bradadex.redcube.AppTest;
import net.bradadex.redcube.MainActivity;
import net.bradadex.redcube.R;
import net.bradadex.redcube.model.SaiListBean;

public class SaiListFragmentTest extends AppTest {
    HttpServer fake;

    @Test
    public void livePagesFollowTheirPlayCode() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SaiListFragment bd = SaiPages.page(activity, 0, 2);
        // Pages load independently, so the wait covers both before their filters are checked.
        waitFor(() -> !bd.matchList.isEmpty() && !SaiPages.rows(activity, 0, 1).isEmpty());
        assertTrue(SaiPages.rows(activity, 0, 1).stream().allMatch(m -> m.getIs_jz() == 1));
        assertTrue(bd.matchList.stream().allMatch(m -> m.getIs_bd() == 1));
        RecyclerView list = bd.getView().findViewById(R.id.rc_view);
        // Position 0 is the first match here; this list has no row ahead of it.
        TextView code = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type);
        assertEquals(bd.matchList.get(0).getBd_code(), code.getText().toString());
        SaiFragment sai = SaiPages.sai(activity, 0);
        // Detach and attach rebuild SaiFragment's view; the tab count must stay three, not grow.
        activity.getSupportFragmentManager().beginTransaction().detach(sai).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(sai).commitNow();
        assertEquals(3, ((TabLayout) sai.getView().findViewById(R.id.tab)).getTabCount());
    }
    @Test
    public void datePagesListTheirDay() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Six rows agree with DataServer's six matches the day after today.
        waitFor(() -> SaiPages.sai(activity, 1).mFragments.size() == 3 && SaiPages.rows(activity, 1, 1).size() == 6);
        TabLayout tabs = SaiPages.sai(activity, 1).getView().findViewById(R.id.tab);
        assertEquals(3, tabs.getTabCount());
        // Title form: two-digit month and day, then 周 and one character.
        assertTrue(tabs.getTabAt(1).getText().toString().matches("\\d\\d-\\d\\d 周."));
        assertTrue(SaiPages.rows(activity, 1, 1).stream().allMatch(m -> m.getMatch_state() == 0));
        waitFor(() -> SaiPages.sai(activity, 2).mFragments.size() == 3 && SaiPages.rows(activity, 2, 0).size() == 4);
        assertTrue(SaiPages.rows(activity, 2, 0).stream().allMatch(m -> m.getMatch_state() == -1));
    }

    @Test
    public void followsReloadWhenTheirTabIsSelected() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SaiListFragment live = SaiPages.page(activity, 0, 0);
        // Five rows agree with DataServer following at start the matches whose id is a multiple of
        // 7.
        waitFor(() -> live.matchList.size() == 10 && SaiPages.sai(activity, 3).mFragments.size() == 1
                && SaiPages.rows(activity, 3, 0).size() == 5);
        RecyclerView list = live.getView().findViewById(R.id.rc_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_flo).performClick();
        waitFor(() -> live.matchList.get(0).isFollowing());
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(3);
        // Selecting the follows page reloads it, since it held five rows before the tap.
        waitFor(() -> SaiPages.rows(activity, 3, 0).size() == 6);
        // The new follow comes second in the reloaded list, not appended at the end.
        assertEquals(live.matchList.get(0).getMatch_id(), SaiPages.rows(activity, 3, 0).get(1).getMatch_id());
    }

    @Test
    public void refreshAndLoadMore() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SaiListFragment page = SaiPages.page(activity, 0, 0);
        SmartRefreshLayout ref = SaiPages.ref(page);
        waitFor(() -> page.matchList.size() == 10);
        // autoLoadMore() returns true only when the layout is idle, load-more is enabled and
        // no-more-data is unset.
        assertTrue(ref.autoLoadMore());
        waitFor(() -> page.matchList.size() == 13 && ref.getState() == RefreshState.None);
        // The second page brought three rows, short of a full ten, so loading more is now refused.
        assertFalse(ref.autoLoadMore());
        assertTrue(ref.autoRefresh());
        // Refreshing restores the first ten rows and lets loading more start again.
        waitFor(() -> page.matchList.size() == 10 && ref.getState() == RefreshState.None);
        assertTrue(ref.autoLoadMore());
    }

    @Test
    public void failedAnswersEndTheRefreshAndKeepTheRows() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SaiListFragment page = SaiPages.page(activity, 0, 0);
        SmartRefreshLayout ref = SaiPages.ref(page);
        waitFor(() -> page.matchList.size() == 10);
        // A copy, because matchList is the fragment's own list.
        List<SaiListBean> rows = new ArrayList<>(page.matchList);
        // The fake must bind the port this server holds, so it is stopped first.
        server.stop();
        server = null;
        fake = answering("{\"code\":200,\"msg\":\"ok\"}");
        assertTrue(ref.autoLoadMore());
        // Checked before the wait, so the load is known to have started.
        assertNotEquals(RefreshState.None, ref.getState());
        waitFor(() -> ref.getState() == RefreshState.None);
        assertEquals(rows, page.matchList);
        // An answer with no data also ends loading more.
        assertFalse(ref.autoLoadMore());
        fake.stop(0);

        fake = answering("{\"code\":500,\"msg\":\"busy\"}");
        assertTrue(ref.autoRefresh());
        waitFor(() -> ref.getState() == RefreshState.None);
        assertEquals(rows, page.matchList);
        fake.stop(0);

        // Nothing listens on the port now, so the request fails outright.
        assertTrue(ref.autoRefresh());
        waitFor(() -> ref.getState() == RefreshState.None);
        assertEquals(rows, page.matchList);
    }

    @After
    public void stopFake() {
        if (fake != null) {
            fake.stop(0);
        }
    }

    private HttpServer answering(String body) throws Exception {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        fake.createContext("/", exchange -> {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // Every path gets this body with HTTP 200; the length counts UTF-8 bytes.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        fake.start();
        return fake;
    }
}
