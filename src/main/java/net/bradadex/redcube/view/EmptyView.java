/*
 * Inflates view_empty without a parent, so the layout params of its root are ignored until some
 * container attaches it.
 */
package net.bradadex.redcube.view;

import android.view.LayoutInflater;
import android.view.View;

import net.bradadex.redcube.R;

public class EmptyView {
    public static View emptyView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.view_empty, null, false);
    }
}
