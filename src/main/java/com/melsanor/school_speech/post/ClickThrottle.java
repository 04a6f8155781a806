/*
 * Tells whether the current call comes within a time window of the previous one. One static array
 * of the last two call times serves every caller.
 */
package com.melsanor.school_speech.post;

import android.os.SystemClock;

public final class ClickThrottle {

    private static final long[] clickTimes = new long[2];

    public static boolean isFastClick() {
        return isFastClickWithin(1500);
    }

    public static boolean isFastClickWithin(int timeInMillis) {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Example: calls at 1000 ms and 2000 ms with a 1500 ms window give 1000 >= 500, which is
        // true.
        return (clickTimes[0] >= (SystemClock.uptimeMillis() - timeInMillis));
    }

}
