/*
 * Checks the TimeCount countdown on a TextView by advancing the main looper by hand, and checks
 * its wanNumber counter format with worked numbers.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screen's code countdown and the counters' "w" format. */
@RunWith(RobolectricTestRunner.class)
public class TimeCountTest {

    @Test
    public void countdownLocksTheButtonUntilItEnds() {
        TextView code = new TextView(RuntimeEnvironment.getApplication());
        new TimeCount(60000, 1000, code).start();
        // After 1.5 s of a 60 s count with 1 s ticks the label reads 58 or 59 seconds, and either
        // is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(code.getText().toString().matches("5[89]秒"));
        assertFalse(code.isClickable());
        // Another 60 s of looper time carries the count past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("再次接收", code.getText().toString());
        assertTrue(code.isClickable());
    }

    /**
     * Negatives clamp to "0" and 9999 stays plain. From ten thousand up the value is shown in tens
     * of thousands to one decimal: 12345 becomes "1.2w" and 10000 becomes "1.0w".
     */
    @Test
    public void wanNumberRoundsTenThousandsToOneDecimal() {
        assertEquals("0", TimeCount.wanNumber(-3));
        assertEquals("9999", TimeCount.wanNumber(9999));
        assertEquals("1.2w", TimeCount.wanNumber(12345));
        assertEquals("1.0w", TimeCount.wanNumber(10000));
    }
}
