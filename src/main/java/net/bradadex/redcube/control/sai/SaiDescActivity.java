/*
 * Shows the match detail header from the team names and logos stored on MyApplication, with Glide
 * loading the logos. It adds a SaiKuangFragment for the intent's match_id into fl_content; a
 * missing match_id gives 0.
 */
package net.bradadex.redcube.control.sai;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import net.bradadex.redcube.R;
import net.bradadex.redcube.app.MyApplication;

/**
 * Match detail: the two teams from MyApplication over the match's SaiKuangFragment.
 */
public class SaiDescActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sai_desc);
        MyApplication app = MyApplication.getContext();
        ((TextView) findViewById(R.id.tv_home)).setText(app.home_name);
        ((TextView) findViewById(R.id.tv_guest)).setText(app.guest_name);
        Glide.with(this).load(app.home_logo).into((ImageView) findViewById(R.id.img_home));
        Glide.with(this).load(app.guest_logo).into((ImageView) findViewById(R.id.img_guest));
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new SaiKuangFragment(getIntent().getIntExtra("match_id", 0)))
                    .commit();
        }
    }
}
