// Stand-in for the vendor's TV UI library: screen scaling from 1920-wide design units.
package com.obbetia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class SkyScreenParams {
    private static SkyScreenParams instance;
    private final float resolutionDiv;
    private final float density;

    private SkyScreenParams(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        resolutionDiv = 1920f / dm.widthPixels;
        density = dm.density;
    }

    public static synchronized SkyScreenParams getInstence(Context context) {
        if (instance == null)
            instance = new SkyScreenParams(context);
        return instance;
    }

    public int getResolutionValue(int value) {
        return (int) (value / resolutionDiv);
    }

    public int getTextDpiValue(int value) {
        return (int) (value / (resolutionDiv * density));
    }

    /** rgb is "rrggbb"; alpha 0..255. */
    public void settextAlpha(TextView view, int alpha, String rgb) {
        view.setTextColor((alpha << 24) | Integer.parseInt(rgb, 16));
    }
}
