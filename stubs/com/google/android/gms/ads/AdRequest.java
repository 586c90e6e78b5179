package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad request: carries nothing, since no ad is fetched here.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
