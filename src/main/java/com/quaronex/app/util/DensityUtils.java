/*
 * Scales dp by the display density and rounds the result. At density 2.0, 10.3 dp becomes 20.6 and
 * rounds to 21 px.
 */
package com.quaronex.app.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Converts density-independent pixels to whole pixels on this screen, rounded to the nearest.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
