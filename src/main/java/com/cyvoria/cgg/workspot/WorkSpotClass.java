package com.cyvoria.cgg.workspot;

import android.bluetooth.BluetoothDevice;

import com.cyvoria.cgg.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a BLE advertisement (scan record) into a work-spot beacon.
 *
 * <pre>
 * The scan record is a run of AD structures, each
 *
 *   [len] [type] [len - 1 data bytes]
 *
 * A len of 0 ends the run (the rest is padding). A work-spot beacon carries two of them:
 *
 * (a) iBeacon frame, manufacturer-specific data, type 0xFF, len 0x1A (26):
 *       offset in data  size  value
 *        0              2     0x4C 0x00   company id (Apple, little-endian)
 *        2              1     0x02        iBeacon type
 *        3              1     0x15        remaining length (21)
 *        4              16    proximity UUID
 *        20             2     major, big-endian, unsigned
 *        22             2     minor, big-endian, unsigned
 *        24             1     measured power (signed dBm at 1 m)
 *
 * (b) local name, type 0x09 (complete) or 0x08 (shortened), ASCII:
 *       CGG_&lt;F1&gt;_&lt;F2&gt;_&lt;F3&gt;      (prefix Config.PRE_OF_WORKSPOT)
 *
 * Example: 02 01 06 | 1A FF 4C 00 02 15 &lt;16 uuid&gt; 00 64 00 07 C5 | 0C 09 "CGG_A_B_C" ...
 *   gives uuid "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx" (lower case), major "100", minor "7",
 *   F1 "A", F2 "B", F3 "C", name "CGG_A_B_C".
 * </pre>
 *
 * Anything else (a missing part, a name without the prefix or without exactly three non-empty
 * fields, a structure running past the end of the record, a short iBeacon frame) is not a
 * work-spot beacon and gives an empty list.
 */
public class WorkSpotClass {

    private static final int TYPE_SHORTENED_LOCAL_NAME = 0x08;
    private static final int TYPE_COMPLETE_LOCAL_NAME = 0x09;
    private static final int TYPE_MANUFACTURER_SPECIFIC = 0xFF;

    /** Data bytes of an iBeacon frame after the type byte. */
    private static final int IBEACON_DATA_LENGTH = 25;

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * The work-spot beacons in one advertisement: a list of one, or empty. Never throws; rssi is
     * not used.
     */
    public List<WorkSpotInfo> fromScanData(BluetoothDevice device, int rssi, byte[] scanRecord) {
        List<WorkSpotInfo> result = new ArrayList<>();
        try {
            WorkSpotInfo info = parse(scanRecord);
            if (info != null) {
                String address = device == null ? null : device.getAddress();
                info.setBluetoothAddress(address == null ? "" : address);
                result.add(info);
            }
        } catch (RuntimeException e) {
            // A malformed record is simply not a work spot.
            result.clear();
        }
        return result;
    }

    /**
     * The beacon in the record without its address, or null when the record is not a complete,
     * well-formed work-spot advertisement.
     */
    private WorkSpotInfo parse(byte[] record) {
        if (record == null) {
            return null;
        }
        byte[] beacon = null;
        String completeName = null;
        String shortName = null;

        int i = 0;
        while (i < record.length) {
            int len = record[i] & 0xFF;
            if (len == 0) {
                break;
            }
            // The structure takes bytes i .. i + len; it must lie inside the record.
            if (i + len >= record.length) {
                return null;
            }
            int type = record[i + 1] & 0xFF;
            int dataStart = i + 2;
            int dataLength = len - 1;

            if (type == TYPE_MANUFACTURER_SPECIFIC && isIBeaconPrefix(record, dataStart, dataLength)) {
                if (dataLength < IBEACON_DATA_LENGTH) {
                    return null;
                }
                beacon = new byte[IBEACON_DATA_LENGTH];
                System.arraycopy(record, dataStart, beacon, 0, IBEACON_DATA_LENGTH);
            } else if (type == TYPE_COMPLETE_LOCAL_NAME) {
                completeName = new String(record, dataStart, dataLength, StandardCharsets.US_ASCII);
            } else if (type == TYPE_SHORTENED_LOCAL_NAME) {
                shortName = new String(record, dataStart, dataLength, StandardCharsets.US_ASCII);
            }
            i += len + 1;
        }

        String name = completeName != null ? completeName : shortName;
        if (beacon == null || name == null) {
            return null;
        }
        name = stripTrailingNuls(name);
        if (!name.startsWith(Config.PRE_OF_WORKSPOT)) {
            return null;
        }
        String[] fields = name.substring(Config.PRE_OF_WORKSPOT.length()).split("_", -1);
        if (fields.length != 3) {
            return null;
        }
        for (String field : fields) {
            if (field.isEmpty()) {
                return null;
            }
        }

        WorkSpotInfo info = new WorkSpotInfo();
        info.setUuid(formatUuid(beacon, 4));
        info.setMajor(String.valueOf(((beacon[20] & 0xFF) << 8) | (beacon[21] & 0xFF)));
        info.setMinor(String.valueOf(((beacon[22] & 0xFF) << 8) | (beacon[23] & 0xFF)));
        info.setF1(fields[0]);
        info.setF2(fields[1]);
        info.setF3(fields[2]);
        info.setName(name);
        return info;
    }

    /**
     * Whether the data starts with Apple's company id 0x4C 0x00 and the iBeacon type 0x02 0x15.
     */
    private static boolean isIBeaconPrefix(byte[] record, int start, int length) {
        return length >= 4
                && (record[start] & 0xFF) == 0x4C
                && (record[start + 1] & 0xFF) == 0x00
                && (record[start + 2] & 0xFF) == 0x02
                && (record[start + 3] & 0xFF) == 0x15;
    }

    /**
     * 16 bytes from offset as lower-case 8-4-4-4-12 hex.
     */
    private static String formatUuid(byte[] bytes, int offset) {
        StringBuilder builder = new StringBuilder(36);
        for (int k = 0; k < 16; k++) {
            if (k == 4 || k == 6 || k == 8 || k == 10) {
                builder.append('-');
            }
            int b = bytes[offset + k] & 0xFF;
            builder.append(HEX_DIGITS[b >> 4]).append(HEX_DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * Some devices pad the name with NUL bytes.
     */
    private static String stripTrailingNuls(String name) {
        int end = name.length();
        while (end > 0 && name.charAt(end - 1) == '\0') {
            end--;
        }
        return name.substring(0, end);
    }
}
