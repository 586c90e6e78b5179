package com.gartanix.ceknpwp;

import android.app.Application;

import com.parse.Parse;

/**
 * Starts Parse before anything else runs, since a push can reach the receiver before any screen
 * opens; its keys are the manifest's meta-data.
 */
public class CekNpwpApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(this);
    }
}
