// Stand-in for blankj utilcode's StringUtils (com.blankj:utilcode 1.2x, support-library flavour).
package com.blankj.utilcode.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
