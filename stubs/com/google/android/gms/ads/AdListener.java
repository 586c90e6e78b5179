package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad listener: told when an interstitial is closed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
