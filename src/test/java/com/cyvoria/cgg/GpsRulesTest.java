/*
 * Checks GPSUtil's WGS-84 to GCJ-02 shift near Beijing by converting the degree offsets to metres,
 * checks that the reverse conversion returns close to the start, and checks that a point in Tokyo
 * passes through both conversions unchanged. The mainland test is run on four points, with the
 * application context passed in.
 */
package com.cyvoria.cgg;

import android.content.Context;

import com.cyvoria.cgg.util.GPSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** WGS-84 / GCJ-02 conversion and the mainland test (HK and Macao outlines via DistrictEngine). */
@RunWith(RobolectricTestRunner.class)
public class GpsRulesTest {
    /**
     * isInCnMainLabd takes a Context, so the Robolectric application is supplied.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void beijingShiftsByAFewHundredMetresAndConvertsBack() {
        double[] gcj = GPSUtil.gps84_To_Gcj02(39.9, 116.4);
        // One degree of latitude is taken as about 111,000 m.
        double northMetres = (gcj[0] - 39.9) * 111_000;
        // A degree of longitude shrinks by cos(latitude): cos(39.9°) ≈ 0.767, so one degree east
        // here is about 85 km.
        double eastMetres = (gcj[1] - 116.4) * 111_000 * Math.cos(Math.toRadians(39.9));
        double metres = Math.hypot(northMetres, eastMetres);
        // The accepted shift is 300 to 800 m, with both the northward and eastward components
        // positive.
        assertTrue("shift " + metres, metres > 300 && metres < 800);
        assertTrue("north " + northMetres, northMetres > 50);
        assertTrue("east " + eastMetres, eastMetres > 300);
        double[] back = GPSUtil.gcj02_To_Gps84(gcj[0], gcj[1]);
        // 1e-4 degrees is roughly 11 m north-south, so the reverse conversion must land that
        // close.
        assertEquals(39.9, back[0], 1e-4);
        assertEquals(116.4, back[1], 1e-4);
    }

    @Test
    public void pointOutsideChinaIsNotConverted() {
        // A delta of 0 requires exact equality, so a point outside China is returned untouched in
        // both directions.
        assertArrayEquals(new double[]{35.68, 139.76}, GPSUtil.gps84_To_Gcj02(35.68, 139.76), 0);
        assertArrayEquals(new double[]{35.68, 139.76}, GPSUtil.gcj02_To_Gps84(35.68, 139.76), 0);
    }

    @Test
    public void beijingIsInMainland() {
        assertTrue(GPSUtil.isInCnMainLabd(39.9, 116.4, ctx));
    }

    @Test
    public void hongKongIsNotInMainland() {
        assertFalse(GPSUtil.isInCnMainLabd(22.3, 114.17, ctx));
    }

    @Test
    public void macaoIsNotInMainland() {
        assertFalse(GPSUtil.isInCnMainLabd(22.19, 113.55, ctx));
    }

    @Test
    public void tokyoIsNotInMainland() {
        assertFalse(GPSUtil.isInCnMainLabd(35.68, 139.76, ctx));
    }
}
