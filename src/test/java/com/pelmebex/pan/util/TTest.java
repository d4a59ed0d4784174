/*
 * Pins the strings expected from T's size, speed, time, date and time-left helpers, using the
 * plain Robolectric runner.
 */
package com.pelmebex.pan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** T's sizes (file rows, transfer progress and speed, quota) and times (rows, details, expiry). */
@RunWith(RobolectricTestRunner.class)
public class TTest {
    @Test public void sizesAndTimes() {
        assertEquals("0 B", T.size(0));
        assertEquals("1023 B", T.size(1023));
        // Past bytes, the test expects steps of 1024 with two decimals: 1536 gives 1.50 KB, and
        // 2^51 gives 2048.00 TB, so TB is the largest unit.
        assertEquals("1.50 KB", T.size(1536));
        assertEquals("1.00 GB", T.size(1L << 30));
        assertEquals("2048.00 TB", T.size(1L << 51));
        assertEquals("1.50 KB/s", T.speed(1536));
        TimeZone tz = TimeZone.getDefault();
        // The zone is fixed to UTC+8 so that second 1700000000 formats the same everywhere; the
        // finally block restores it for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2023-11-15 06:13", T.time(1700000000));
            assertEquals("2023-11-15", T.date(1700000000));
        } finally { TimeZone.setDefault(tz); }
        assertEquals("-", T.time(0));
        long now = System.currentTimeMillis() / 1000;
        assertEquals("剩余1天1小时", T.expireLeft(now + 90100));
        assertEquals("剩余1小时1分", T.expireLeft(now + 3700));
        assertEquals("已过期", T.expireLeft(now - 1));
    }
}
