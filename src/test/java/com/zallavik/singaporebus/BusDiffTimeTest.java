/*
 * Checks Utility.getBusDiffTimeSingapore with timestamps built from the current time at a fixed
 * +08:00 offset, so results do not depend on the machine's time zone. For example, 630 s ahead
 * gives "10", so part minutes are dropped; past times give "0" and an empty input stays "".
 */
package com.zallavik.singaporebus;

import static com.zallavik.singaporebus.utils.Utility.getBusDiffTimeSingapore;
import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Utility.getBusDiffTimeSingapore: DataMall's EstimatedArrival to whole minutes from now. */
@RunWith(RobolectricTestRunner.class)
public class BusDiffTimeTest {
    /**
     * Prints now plus the given seconds in ISO form without milliseconds.
     */
    static String inSeconds(int seconds) {
        return ISODateTimeFormat.dateTimeNoMillis().print(DateTime.now(DateTimeZone.forOffsetHours(8)).plusSeconds(seconds));
    }

    @Test
    public void futureTimeGivesWholeMinutes() {
        // 630 s is 10.5 minutes. The time spent between building and parsing can only lower it, so
        // "10" stays stable.
        assertEquals("10", getBusDiffTimeSingapore(inSeconds(630)));
        assertEquals("0", getBusDiffTimeSingapore(inSeconds(50)));
    }

    @Test
    public void pastTimeGivesZero() {
        assertEquals("0", getBusDiffTimeSingapore(inSeconds(-300)));
    }

    @Test
    public void noTimeStaysEmpty() {
        assertEquals("", getBusDiffTimeSingapore(""));
    }
}
