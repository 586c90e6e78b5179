package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's full-screen ad: nothing is fetched or drawn, so a shown ad counts as
 * closed at once and its listener hears so.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Counts as loaded at once whenever an ad unit id is set. The library loads asynchronously
        // and throws if no ad unit id is set.
        loaded = adUnitId != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
