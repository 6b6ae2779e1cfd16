/*
 * Keeps the Application instance, set in onCreate, and the home and guest team names and logos
 * that a tapped row leaves for the match detail screen.
 */
package net.bradadex.redcube.app;

import android.app.Application;

public class MyApplication extends Application {
    private static MyApplication instance;

    public String home_name;
    public String guest_name;
    public String home_logo;
    public String guest_logo;

    public static MyApplication getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
