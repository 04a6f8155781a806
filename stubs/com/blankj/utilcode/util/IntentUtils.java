// Stand-in for blankj utilcode's IntentUtils (com.blankj:utilcode 1.2x, support-library flavour).
package com.blankj.utilcode.util;

import android.content.Intent;
import android.content.pm.PackageManager;

public final class IntentUtils {

    private IntentUtils() {
    }

    /** True when some activity can handle the intent. */
    public static boolean isIntentAvailable(Intent intent) {
        return !Utils.getApp().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
