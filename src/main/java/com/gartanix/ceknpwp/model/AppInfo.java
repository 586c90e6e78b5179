package com.gartanix.ceknpwp.model;

/**
 * The latest published version of an app, as the version lookup answers it.
 */
public class AppInfo {
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
