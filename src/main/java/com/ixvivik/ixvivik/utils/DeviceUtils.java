/*
 * Reports whether the given resources' current configuration is portrait or landscape; both return
 * false for any other orientation value, so one is not the negation of the other.
 */
package com.ixvivik.ixvivik.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

public class DeviceUtils {
    public static boolean isPortrait(Resources resources) {
        return resources.getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Resources resources) {
        return resources.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
