/*
 * Hosts four SaiFragment pages in a ViewPager, with the XTabLayout strip taking its labels from
 * TITLES. The fragments are built once in onCreate, and the adapter hands out those same
 * instances. On each page change, every fragment learns through restartTimer whether it is now the
 * selected one. Selecting the last page also posts a BusModel.RefSecond on the default EventBus.
 */
package net.bradadex.redcube;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.bradadex.redcube.control.sai.SaiFragment;
import net.bradadex.redcube.model.BusModel;
import net.bradadex.redcube.view.xtablayout.XTabLayout;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends FragmentActivity {
    /**
     * Tab labels by page index, read by getPageTitle; there must be one entry for each fragment in
     * mFragments.
     */
    static final String[] TITLES = {"即时", "赛程", "赛果", "关注"};
    List<SaiFragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The loop index becomes the fragment's type, so page i holds SaiFragment(i) under
        // TITLES[i].
        for (int type = 0; type < 4; type++) {
            mFragments.add(new SaiFragment(type));
        }
        ViewPager viewPager = findViewById(R.id.vp_main);
        // All four pages stay alive: a dated SaiFragment loads its pages only once, in onCreate.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the fragment at position gets true; the other three get false.
                for (int i = 0; i < mFragments.size(); i++) {
                    mFragments.get(i).restartTimer(i == position);
                }
                // Only page 3 gets the RefSecond event, and it is posted after the timers have
                // been switched.
                if (position == 3) {
                    EventBus.getDefault().post(new BusModel.RefSecond());
                }
            }
        });
        ((XTabLayout) findViewById(R.id.tab_main)).setupWithViewPager(viewPager);
    }
}
