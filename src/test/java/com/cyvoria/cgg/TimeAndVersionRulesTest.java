package com.cyvoria.cgg;

import com.cyvoria.cgg.util.TimeUtil;
import com.cyvoria.cgg.util.ToolUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules for server times (UTC to UTC+8) and version comparison. */
public class TimeAndVersionRulesTest {

    @Test
    public void utcTimeMovesHourByEightAndWrapsPastMidnightWithoutMovingDate() {
        assertEquals("2024-05-02T04:15:00", TimeUtil.getTimeString("2024-05-02T20:15:00Z"));
    }

    @Test
    public void utcHourWithLeadingZeroIsMovedAndFractionCut() {
        assertEquals("2024-05-02T17:15:30", TimeUtil.getTimeString("2024-05-02T09:15:30.123z"));
    }

    @Test
    public void offsetTimeIsCutToNineteenCharacters() {
        assertEquals("2024-05-02T13:45:10", TimeUtil.getTimeString("2024-05-02T13:45:10+08:00"));
    }

    @Test
    public void shortOrNullTimeComesBackUnchanged() {
        assertEquals("2024-05-02T13:45:1Z", TimeUtil.getTimeString("2024-05-02T13:45:1Z"));
        assertNull(TimeUtil.getTimeString(null));
    }

    @Test
    public void newerVersionNeedsUpdate() {
        assertTrue(ToolUtil.needUpdate("1.2.3", "1.3.0"));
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
        assertFalse(ToolUtil.needUpdate("1.2.3", "2.0"));
    }

    @Test
    public void stripTimePortionZeroesTheTimeAndKeepsTheOffset() {
        assertEquals("2024-05-02T00:00:00+08:00", ToolUtil.stripTimePortion("2024-05-02T13:45:10+08:00"));
    }
}
