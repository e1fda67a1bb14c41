/*
 * Converts dp to pixels at the system density, rounding to the nearest pixel; for example, 10 dp
 * at density 2.75 gives 28.
 */
package com.beldano.sdk.util;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
