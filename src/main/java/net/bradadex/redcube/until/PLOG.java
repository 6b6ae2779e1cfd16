/*
 * One shared logger instance writing info messages under the tag PLOG through android.util.Log.
 */
package net.bradadex.redcube.until;

import android.util.Log;

public class PLOG {
    private static final PLOG log = new PLOG();

    public static PLOG jLog() {
        return log;
    }

    public void i(String msg) {
        Log.i("PLOG", msg);
    }
}
