/*
 * Builds a scan record by hand, with a flags element, an iBeacon manufacturer frame and a
 * complete-local-name element, and feeds it to WorkSpotClass.fromScanData. Only the local name or
 * the record length changes from case to case, so the cases separate the name rules from the frame
 * rules.
 */
package com.cyvoria.cgg;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.cyvoria.cgg.workspot.WorkSpotClass;
import com.cyvoria.cgg.workspot.WorkSpotInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WorkSpotClass.fromScanData: which BLE adverts are work-spot beacons. */
@RunWith(RobolectricTestRunner.class)
public class BeaconParsingTest {
    /**
     * Its hex digits, with dashes removed, become the 16 UUID bytes of the frame; the parsed uuid
     * must round-trip to this same dashed form.
     */
    private static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

    /**
     * The fixed device address must come back unchanged as getBluetoothAddress().
     */
    private final BluetoothDevice device =
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

    /** flags, iBeacon frame (major 100, minor 7), complete local name. */
    private static byte[] advert(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The manufacturer element declares length 0x1A = 26: 1 type byte, 2 company-id bytes, 2
        // iBeacon type/length bytes, 16 UUID bytes, 2 major, 2 minor and 1 power byte.
        out.write(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15}, 0, 9);
        String hex = UUID.replace("-", "");
        for (int i = 0; i < 32; i += 2) {
            out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        // Major and minor are big-endian: 0x0064 is 100 and 0x0007 is 7, which the first test
        // expects back as the decimal strings "100" and "7".
        out.write(new byte[]{0x00, 0x64, 0x00, 0x07, (byte) 0xC5}, 0, 5);
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        // The element length counts the type byte as well, so "CGG_A1_B2_C3" (12 characters) is
        // written as 13.
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        out.write(new byte[4], 0, 4); // zero padding, as scan records have
        return out.toByteArray();
    }

    @Test
    public void workSpotAdvertGivesOneBeacon() {
        // The name after the "CGG" prefix splits on underscores into F1 to F3, while the whole
        // name is kept as given.
        List<WorkSpotInfo> list = new WorkSpotClass().fromScanData(device, -60, advert("CGG_A1_B2_C3"));
        assertEquals(1, list.size());
        WorkSpotInfo info = list.get(0);
        assertEquals(UUID, info.getUuid());
        assertEquals("100", info.getMajor());
        assertEquals("7", info.getMinor());
        assertEquals("A1", info.getF1());
        assertEquals("B2", info.getF2());
        assertEquals("C3", info.getF3());
        assertEquals("CGG_A1_B2_C3", info.getName());
        assertEquals("00:11:22:33:44:55", info.getBluetoothAddress());
    }

    @Test
    public void ordinaryIBeaconWithoutPrefixIsNoWorkSpot() {
        // The iBeacon frame is intact here; only the missing "CGG" prefix in the name rejects it.
        assertTrue(new WorkSpotClass().fromScanData(device, -60, advert("Kontakt_A1_B2")).isEmpty());
    }

    @Test
    public void nameWithMoreThanThreeFieldsIsNoWorkSpot() {
        // A fourth underscore field rejects the whole advert, so a work-spot name holds at most
        // three fields.
        assertTrue(new WorkSpotClass().fromScanData(device, -60, advert("CGG_A1_B2_C3_D4")).isEmpty());
    }

    @Test
    public void advertCutInsideTheIBeaconFrameIsNoWorkSpot() {
        // 17 bytes keep the flags (3), the frame's length and type (2) and 12 payload bytes
        // (company id, type/length, 8 UUID bytes). The frame claims 26 bytes, so the parser must
        // return an empty list rather than read past the end.
        byte[] cut = Arrays.copyOf(advert("CGG_A1_B2_C3"), 3 + 2 + 12);
        assertTrue(new WorkSpotClass().fromScanData(device, -60, cut).isEmpty());
    }
}
