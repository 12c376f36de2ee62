/*
 * Converts dp to pixels using the screen density, rounded to the nearest pixel: 3 dp at density
 * 1.5 gives 4.5 + 0.5 = 5.
 */
package com.velnelor.xinyu.support.utils;

import com.velnelor.xinyu.App;

public class DensityUtils {

    public static int dpToPx(int dp) {
        return (int) (dp * App.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
