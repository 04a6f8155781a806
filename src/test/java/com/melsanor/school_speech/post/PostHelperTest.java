/*
 * Checks formatCount: below 1000 the number prints as it is. From 1000 up it is divided by 1000,
 * cut to one decimal without rounding, and a zero decimal is dropped.
 */
package com.melsanor.school_speech.post;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The like, collect, comment and share counts on cards and in the post page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostHelperTest {

    @Test
    public void countsFromAThousandReadInThousandsCutToOneDecimal() {
        assertEquals("999", PostHelper.INSTANCE.formatCount(999));
        assertEquals("1.2k", PostHelper.INSTANCE.formatCount(1250));
        // 1999 gives 1.999, cut to 1.9k rather than rounded to 2k; 1050 gives 1.0 and prints as
        // 1k.
        assertEquals("1.9k", PostHelper.INSTANCE.formatCount(1999));
        assertEquals("2k", PostHelper.INSTANCE.formatCount(2000));
        assertEquals("1k", PostHelper.INSTANCE.formatCount(1050));
    }
}
