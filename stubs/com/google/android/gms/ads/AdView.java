package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google's banner view: a plain view that takes a request and shows nothing.
 */
public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoading() {
        // Stays true for good once loadAd is called, whereas the library's AdView reports true
        // only while a load is in progress.
        return request != null;
    }
}
