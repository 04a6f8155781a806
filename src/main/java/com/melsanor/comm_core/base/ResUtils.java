package com.melsanor.comm_core.base;

import com.melsanor.comm_core.util.DimenUtils;

/**
 * Resource lookups for code that has no Context at hand.
 */
public class ResUtils {

    public static String getString(int resId) {
        return DimenUtils.getString(resId);
    }
}
