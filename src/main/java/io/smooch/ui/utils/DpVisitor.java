/*
 * Static helper that scales density-independent sizes to screen pixels using the display density.
 * It keeps no state and cannot be instantiated.
 */
package io.smooch.ui.utils;

import android.content.Context;

public final class DpVisitor {
    private DpVisitor() {
    }

    /**
     * Converts density-independent pixels to pixels on this screen: 6dp is 12px at density 2.
     */
    public static float toPixels(Context context, float dp) {
        // The result is not rounded: 1.5dp at density 1.5 gives 2.25px.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
