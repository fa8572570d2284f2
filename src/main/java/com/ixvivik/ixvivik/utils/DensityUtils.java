/*
 * Converts dp and sp values to whole pixels using the context's display metrics.
 */
package com.ixvivik.ixvivik.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * dp 转 px，四舍五入：密度 3.0 时 13dp = 39px。
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp 转 px，按字体缩放密度四舍五入。
     */
    public static int sp2px(Context context, float sp) {
        // At a scaled density of 2.625, 14sp gives 36.75 + 0.5 = 37.25, which truncates to 37px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
