// Stand-in for blankj utilcode's PathUtils (com.blankj:utilcode 1.2x, support-library flavour).
package com.blankj.utilcode.util;

import android.os.Environment;

import java.io.File;

public final class PathUtils {

    private PathUtils() {
    }

    /** The app's own Download folder on external storage, or "" when none is mounted. */
    public static String getExternalAppDownloadPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
