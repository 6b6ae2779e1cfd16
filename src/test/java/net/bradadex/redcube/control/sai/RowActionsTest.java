/*
 * Tests the rows of the first list page of the first tab: polling, follow and unfollow, rebinding,
 * opening the detail screen, and the expandable live panel. Before each test, MainActivity starts
 * and the page waits for ten matches. The helpers reach a row's view by adapter position. They
 * advance the main looper's clock while giving the stub server's replies real time to arrive.
 */
package net.bradadex.redcube.control.sai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import net.bradadex.redcube.AppTest;
import net.bradadex.redcube.MainActivity;
import net.bradadex.redcube.R;
import net.bradadex.redcube.app.MyApplication;
import net.bradadex.redcube.model.SaiListBean;

public class RowActionsTest extends AppTest {
    MainActivity activity;
    SaiListFragment page;

    @Before
    public void openLiveList() {
        activity = Robolectric.setupActivity(MainActivity.class);
        page = SaiPages.page(activity, 0, 0);
        waitFor(() -> page.matchList.size() == 10);
    }

    /**
     * Works only for a position that is laid out, since findViewHolderForAdapterPosition returns
     * null for any other.
     */
    private View row(int position) {
        RecyclerView list = page.getView().findViewById(R.id.rc_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Moves the looper clock by time so due timers fire, sleeps so network replies can arrive,
     * then runs whatever they posted.
     */
    private static void settle(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pollingPutsLiveRowsOnTopUntilHidden() throws Exception {
        // Ten seconds of clock let one poll run; the list then grows from 10 to 13, with three
        // matches of state above 0 on top.
        settle(Duration.ofSeconds(10));
        waitFor(() -> page.matchList.size() == 13);
        assertTrue(page.matchList.subList(0, 3).stream().allMatch(m -> m.getMatch_state() > 0));
        SaiListBean live = page.matchList.get(0);
        settle(Duration.ofSeconds(10));
        // A second poll replaces the top row object while the count stays at 13.
        waitFor(() -> page.matchList.get(0) != live);
        assertEquals(13, page.matchList.size());
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(1);
        // Switching to tab 1 above sent restartTimer(false) to this tab's fragment, so after ten
        // more seconds the top row must still be the same object.
        SaiListBean shown = page.matchList.get(0);
        settle(Duration.ofSeconds(10));
        assertSame(shown, page.matchList.get(0));
    }

    @Test
    public void followThenUnfollow() {
        row(0).findViewById(R.id.img_flo).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        ImageView icon = row(0).findViewById(R.id.img_flo);
        // The icon is checked by the resource it was created from: sai_list_tips_red after a
        // follow, sai_list_tips_gary after an unfollow.
        assertEquals(R.mipmap.sai_list_tips_red, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        waitFor(() -> "取消关注".equals(ShadowToast.getTextOfLatestToast()));
        icon = row(0).findViewById(R.id.img_flo);
        assertEquals(R.mipmap.sai_list_tips_gary, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusedOrFailedFollowChangesNothing() throws Exception {
        // The empty bean at row 1 makes a follow request that does not succeed, so its following
        // flag must stay false.
        page.matchList.set(1, new SaiListBean());
        row(1).findViewById(R.id.img_flo).performClick();
        settle(Duration.ZERO);
        assertFalse(page.matchList.get(1).isFollowing());
        // With the server gone, the request fails: no toast appears and row 0 stays unfollowed.
        server.stop();
        server = null;
        row(0).findViewById(R.id.img_flo).performClick();
        settle(Duration.ZERO);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(page.matchList.get(0).isFollowing());
    }

    @Test
    public void reboundRowShowsItsOwnScoreAndIntel() {
        RecyclerView list = page.getView().findViewById(R.id.rc_view);
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 starts with tv_half hidden. After row 0's match is bound there, tv_half shows and
        // tv_qb turns invisible, so binding must set both views for each match rather than keep
        // the recycled row's state.
        assertEquals(View.GONE, row(3).findViewById(R.id.tv_half).getVisibility());
        page.matchList.set(3, page.matchList.get(0));
        list.getAdapter().notifyItemChanged(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.tv_half).getVisibility());
        assertEquals(View.INVISIBLE, row(3).findViewById(R.id.tv_qb).getVisibility());
    }

    @Test
    public void rowTapOpensTheDetail() {
        SaiListBean match = page.matchList.get(1);
        row(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaiDescActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries both match_id and match_state, the guest name is on MyApplication
        // when the detail starts, and page.isShow is false afterwards.
        assertEquals(match.getMatch_id(), intent.getIntExtra("match_id", 0));
        assertEquals(match.getMatch_state(), intent.getIntExtra("match_state", 9));
        assertEquals(match.getGuest_name(), MyApplication.getContext().guest_name);
        assertFalse(page.isShow);
    }

    @Test
    public void openShowsTheLivePageAndCloseHidesIt() {
        TextView open = row(0).findViewById(R.id.tv_open);
        open.performClick();
        assertEquals("收起", open.getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.cs_online_content).getVisibility());
        WebView web = row(0).findViewById(R.id.wv_animation);
        // The web view must load the live page URL with the row's match id appended as the id
        // parameter.
        assertEquals("https://h5.live-demo.example/footballLive.html?id=" + page.matchList.get(0).getMatch_id(), shadowOf(web).getLastLoadedUrl());
        open.performClick();
        assertEquals("展开", open.getText().toString());
        assertEquals(View.GONE, row(0).findViewById(R.id.cs_online_content).getVisibility());
    }
}
