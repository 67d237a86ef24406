/*
 * Plain JUnit checks with no Robolectric or server: server time strings moved from UTC to UTC+8 or
 * cut to a fixed length, version comparison for updates, and the 12-hour punch time. It also
 * checks one case of the time colour and the stripping of the time of day.
 */
package com.cyvoria.cgg;

import com.cyvoria.cgg.data.TimeRecordDetail;
import com.cyvoria.cgg.util.TimeUtil;
import com.cyvoria.cgg.util.ToolUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules for server and punch times (UTC to UTC+8, 12-hour), time colours and version comparison. */
public class TimeAndVersionRulesTest {

    @Test
    public void utcTimePastMidnightInUtcPlusEightMovesToTheNextDay() {
        // 20:15Z plus eight hours is 04:15 on the next day. 16:00Z on 29 February 2024 becomes
        // midnight on 1 March because 2024 is a leap year.
        assertEquals("2024-05-03T04:15:00", TimeUtil.getTimeString("2024-05-02T20:15:00Z"));
        assertEquals("2024-03-01T00:00:00", TimeUtil.getTimeString("2024-02-29T16:00:00Z"));
    }

    @Test
    public void utcHourWithLeadingZeroIsMovedAndFractionCut() {
        // 09:15:30 plus eight hours is 17:15:30. The ".123" fraction is dropped, and a lower-case
        // z is accepted.
        assertEquals("2024-05-02T17:15:30", TimeUtil.getTimeString("2024-05-02T09:15:30.123z"));
    }

    @Test
    public void offsetTimeIsCutToNineteenCharacters() {
        // A string with an explicit offset is not shifted. Only its first 19 characters, up to the
        // seconds, are kept.
        assertEquals("2024-05-02T13:45:10", TimeUtil.getTimeString("2024-05-02T13:45:10+08:00"));
    }

    @Test
    public void shortOrNullTimeComesBackUnchanged() {
        // A one-digit second makes the string too short to convert, so it comes back as given, and
        // null comes back as null.
        assertEquals("2024-05-02T13:45:1Z", TimeUtil.getTimeString("2024-05-02T13:45:1Z"));
        assertNull(TimeUtil.getTimeString(null));
    }

    @Test
    public void newerVersionNeedsUpdate() {
        assertTrue(ToolUtil.needUpdate("1.2.3", "1.3.0"));
        // The major part decides here: 1 against 2 needs an update even though the local minor
        // part, 10, is larger.
        assertTrue(ToolUtil.needUpdate("1.10.0", "2.0.0"));
    }

    @Test
    public void sameVersionNeedsNoUpdate() {
        assertFalse(ToolUtil.needUpdate("1.2.3", "1.2.3"));
    }

    @Test
    public void olderVersionNeedsNoUpdate() {
        assertFalse(ToolUtil.needUpdate("2.0.1", "1.9.9"));
    }

    @Test
    public void versionWithFewerThanThreePartsNeedsNoUpdate() {
        // A remote version of only two parts gives no update even though 2.0 is newer than 1.2.3.
        assertFalse(ToolUtil.needUpdate("1.2.3", "2.0"));
    }

    @Test
    public void aPunchAtNoonIsPm() {
        TimeRecordDetail detail = new TimeRecordDetail();
        detail.setRecordTime("2024-05-02T12:30:00");
        // Hour 12 stays 12 and is marked PM, rather than becoming 00.
        assertEquals("12:30:00 PM", detail.getTime());
    }

    @Test
    public void aValidClockOutAloneGivesTheEffectiveColour() {
        assertEquals(2, ToolUtil.getTimeColor(4, 1, 2));
    }

    @Test
    public void stripTimePortionZeroesTheTimeAndKeepsTheOffset() {
        // The clock time becomes 00:00:00, while the date and the +08:00 offset stay as they were.
        assertEquals("2024-05-02T00:00:00+08:00", ToolUtil.stripTimePortion("2024-05-02T13:45:10+08:00"));
    }
}
