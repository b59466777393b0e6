/*
 * Converts density-independent pixels to screen pixels in two ways, both from the display metrics.
 */
package com.zallavik.singaporebus.trip_planner.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** dp to pixel conversions from the display metrics. */
public class Display {

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline; for example, 10 dp at 320 dpi gives 20
        // px.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertDpToPixel2(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
