/*
 * Base fragment giving subclasses ButterKnife binding over an inflated view and a short Toast
 * shown with the fragment's context.
 */
package net.bradadex.redcube.base;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public class BaseFragment extends Fragment {

    protected void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
