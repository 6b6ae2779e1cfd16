/*
 * Drives the league filter through a SaiFragment's select button. The first test expects four
 * leagues from the stub server. Picking the first two should cut the shown page from ten matches
 * to six of those leagues, and confirming with none checked should restore all ten. The second
 * test stops the server first and expects that confirming before any reply still closes the
 * dialog.
 */
package net.bradadex.redcube.control.sai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.bradadex.redcube.AppTest;
import net.bradadex.redcube.MainActivity;
import net.bradadex.redcube.R;

public class DialogSelectDateTest extends AppTest {

    @Test
    public void pickedLeaguesFilterTheVisiblePageAndNoneClearsTheFilter() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SaiListFragment page = SaiPages.page(activity, 0, 0);
        waitFor(() -> page.matchList.size() == 10);
        SaiFragment sai = SaiPages.sai(activity, 0);

        sai.btnSel.performClick();
        ViewGroup leagues = activity.findViewById(R.id.ll_league);
        waitFor(() -> leagues.getChildCount() == 4);
        assertEquals("英超", ((CheckBox) leagues.getChildAt(0)).getText().toString());
        ((CheckBox) leagues.getChildAt(0)).setChecked(true);
        ((CheckBox) leagues.getChildAt(1)).setChecked(true);
        activity.findViewById(R.id.btn_ok).performClick();
        // ll_league disappears from the activity only once the popup is dismissed, which shows
        // btn_ok closed it.
        assertNull(activity.findViewById(R.id.ll_league));
        waitFor(() -> page.matchList.size() == 6);
        // Every match left must belong to one of the two picked leagues, 英超 and 西甲.
        assertTrue(page.matchList.stream().allMatch(m -> m.getLeague_name().equals("英超") || m.getLeague_name().equals("西甲")));

        sai.btnSel.performClick();
        ViewGroup again = activity.findViewById(R.id.ll_league);
        waitFor(() -> again.getChildCount() == 4);
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> page.matchList.size() == 10);
    }

    @Test
    public void pickBeforeTheDatesArriveChangesNoPage() {
        server.stop();
        server = null;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SaiPages.sai(activity, 1).btnSel.performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        assertNull(activity.findViewById(R.id.ll_league));
    }
}
