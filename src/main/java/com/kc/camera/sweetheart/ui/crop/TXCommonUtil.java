/*
 * Screen helpers that convert dp to pixels and read the display size in pixels from the context's
 * resources.
 */
package com.kc.camera.sweetheart.ui.crop;

import android.content.Context;

import androidx.annotation.NonNull;

public class TXCommonUtil {
    public static int dp2px(@NonNull Context context, int dp) {
        // Scales by densityDpi / 160 and truncates toward zero. At 480 dpi, 10 dp becomes 30 px,
        // and 1.5 px results become 1.
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public static int getScreenWidthInPx(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
