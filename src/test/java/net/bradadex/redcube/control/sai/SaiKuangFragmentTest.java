/*
 * Robolectric tests of SaiKuangFragment in SaiDescActivity: open() builds the activity for one
 * match_id and stores its controller, which shown() and recreate() reuse, and every read waits
 * first because the list fills asynchronously.
 */
package net.bradadex.redcube.control.sai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.bradadex.redcube.AppTest;
import net.bradadex.redcube.R;
import net.bradadex.redcube.model.SaiModel;

public class SaiKuangFragmentTest extends AppTest {
    ActivityController<SaiDescActivity> controller;

    /** Opens the detail of a match: ids 1 to 14 have started, 15 and up have not. */
    private SaiKuangFragment open(int match_id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaiDescActivity.class).putExtra("match_id", match_id);
        controller = Robolectric.buildActivity(SaiDescActivity.class, intent).setup();
        return shown();
    }

    private SaiKuangFragment shown() {
        SaiKuangFragment fragment = (SaiKuangFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Twelve is the list's size for the content first shown, the one btn_jishu selects; the
        // lineup has thirteen.
        waitFor(() -> fragment.list.size() == 12);
        return fragment;
    }

    private static List<Integer> types(List<SaiModel> list) {
        return Arrays.asList(list.stream().map(SaiModel::getItemType).toArray(Integer[]::new));
    }

    private static String text(SaiKuangFragment fragment, int position, int id) {
        RecyclerView list = fragment.getView().findViewById(R.id.rc_view);
        // List item n is adapter position n + 1; scrolling first is needed because an off-screen
        // position has no view holder and gives null.
        list.scrollToPosition(position + 1);
        waitFor(() -> list.findViewHolderForAdapterPosition(position + 1) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position + 1).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsShowEventsAndStatistics() {
        SaiKuangFragment fragment = open(1);
        assertEquals(Arrays.asList(0, 18, 0, 19, 20, 20, 20, 20, 20, 20, 20, 20), types(fragment.list));
        assertTrue(text(fragment, 1, R.id.tv_left).startsWith("10' 进球"));
        assertEquals("控球率", text(fragment, 4, R.id.tv_mid));
        // Agrees with 40 + match_id % 20 for match 1, as DataServer builds the first statistic.
        assertEquals("41%", text(fragment, 4, R.id.tv_left));
        // The value must survive the activity being destroyed and rebuilt with a new fragment.
        controller.recreate();
        assertEquals("41%", text(shown(), 4, R.id.tv_left));
    }

    @Test
    public void onlyTheLastPickedTabFillsTheList() {
        SaiKuangFragment fragment = open(1);
        View view = fragment.getView();
        view.findViewById(R.id.btn_zhenrong).performClick();
        view.findViewById(R.id.btn_jishu).performClick();
        // Item 1 of type 18 shows that the later tap's answer filled the list, not the lineup
        // started first.
        waitFor(() -> fragment.list.size() == 12);
        assertEquals(18, fragment.list.get(1).getItemType());
        server.stop();
        server = null;
        view.findViewById(R.id.btn_zhenrong).performClick();
        RecyclerView list = view.findViewById(R.id.rc_view);
        // With no server to answer, the tap itself must leave one child view even when scrolled
        // 3000 px down.
        list.scrollBy(0, 3000);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void lineupShowsFormationsPlayersAndPairedSubstitutes() {
        SaiKuangFragment fragment = open(1);
        fragment.getView().findViewById(R.id.btn_zhenrong).performClick();
        waitFor(() -> fragment.list.size() == 13);
        assertEquals(Arrays.asList(0, 7, 6, 7, 0, 15, 22, 22, 22, 22, 22, 22, 22), types(fragment.list));
        assertEquals(11, text(fragment, 2, R.id.tv_left).split("\n").length);
        // Item 11 is the sixth substitute pair; with seven home and five away substitutes, as
        // DataServer's lineups gives, its away side is empty.
        assertEquals("", text(fragment, 11, R.id.tv_right));
    }

    @Test
    public void matchWithoutStatisticsShowsZerosAndTheSelectedTabIgnoresTaps() {
        SaiKuangFragment fragment = open(30);
        assertTrue(fragment.list.subList(4, 12).stream().allMatch(m -> m.texts.get(0).equals("0") && m.texts.get(2).equals("0")));
        // btn_jishu is already selected, so the size read right after the tap must stay 12.
        fragment.getView().findViewById(R.id.btn_jishu).performClick();
        assertEquals(12, fragment.list.size());
    }
}
