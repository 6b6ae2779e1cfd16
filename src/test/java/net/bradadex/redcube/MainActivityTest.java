/*
 * Starts MainActivity against the stub server and checks that there are four tabs, with the first
 * and last labels in TITLES order. It then waits until SaiPages.rows for 0, 0 holds one PAGE_SIZE
 * of ten matches, the first with home name 拜仁.
 */
package net.bradadex.redcube;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.bradadex.redcube.control.sai.SaiPages;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsFourTabsAndTheLiveMatches() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_main);
        assertEquals(4, tabs.getTabCount());
        assertEquals("即时", tabs.getTabAt(0).getText());
        assertEquals("关注", tabs.getTabAt(3).getText());
        waitFor(() -> SaiPages.rows(activity, 0, 0).size() == 10);
        assertEquals("拜仁", SaiPages.rows(activity, 0, 0).get(0).getHome_name());
    }
}
