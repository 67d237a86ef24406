/*
 * Tests the work-spot page of MainActivity and OfficeDetailBaiduActivity. The list of spots comes
 * from the server, and a BLE scan is fed adverts by calling the callback the shadow adapter
 * records. Tests also cover the permission, location and BLE-support checks made before a scan,
 * opening a spot only when its beacon is heard and mock location is off, and registering a spot
 * with a name and GPS fix. The @Before method turns on BLE, the permissions and GPS, and single
 * tests switch parts off. advert builds the raw scan record bytes passed to the callback.
 */
package com.cyvoria.cgg;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.activity.OfficeDetailBaiduActivity;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.WorkSpotFromWeb;
import com.cyvoria.cgg.http.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work-spot list, beacon scan, opening a spot, registering one.
 */
public class WorkSpotJobTest extends WithServer {
    /**
     * The scan test sends this UUID with major 100 and minor 7, and the registering test sends the
     * same values to checkWorkSpot.
     */
    private static final String OFFICE_BEACON = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

    /**
     * The shadow of this adapter records the LE scan callbacks the app registers, which the tests
     * read to deliver adverts.
     */
    private BluetoothAdapter bluetooth;

    @Before
    public void bluetoothAndLocationOn() {
        // Reporting BLE support lets the scan start. One test turns it off to get the
        // ble_not_supported toast.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void aScanAddsTheDetectedSpotBetweenTheUnregisteredAndTheRegisteredOnes() {
        MainActivity main = openWorkSpots();
        ListView list = main.findViewById(R.id.listView);
        // Before any scan the list holds the two spots from the seed data.
        assertEquals("[WS-001, WS-002]", codes(list));

        main.findViewById(R.id.tv_scan).performClick();
        waitUntil(() -> main.findViewById(R.id.progressBar).isShown());
        // The callback registered when scanning started is called directly in place of the radio.
        BluetoothAdapter.LeScanCallback scan = shadowOf(bluetooth).getLeScanCallbacks().iterator().next();
        // Both adverts share a UUID and major. Only the first, named CGG_A1_B2_C3 with minor 7, is
        // expected to add a row (WS-003), while the Kettle one adds none, so the count stops at 3.
        scan.onLeScan(bluetooth.getRemoteDevice("00:11:22:33:44:55"), -60, advert("4c000215", OFFICE_BEACON, 100, 7, "CGG_A1_B2_C3"));
        scan.onLeScan(bluetooth.getRemoteDevice("00:11:22:33:44:66"), -60, advert("4c000215", OFFICE_BEACON, 100, 8, "Kettle"));
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // The detected spot is placed between WS-001 and WS-002 and is labelled
        // work_spot_detected.
        assertEquals("[WS-001, WS-003, WS-002]", codes(list));
        assertEquals(app.getString(R.string.work_spot_detected),
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_workSpot_name)).getText().toString());

        // Moving the main looper on 15 seconds lets the scan's time limit come due. The scan
        // button shows again and no callback remains, so scanning stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(main.findViewById(R.id.tv_scan).isShown());
        assertTrue(shadowOf(bluetooth).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void theScanStartsOnceTheBluetoothPermissionsAreGranted() {
        String[] bluetoothPermissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT};
        // With the three Bluetooth permissions denied, a tap on scan must ask for them instead of
        // scanning.
        shadowOf(app).denyPermissions(bluetoothPermissions);
        MainActivity main = openWorkSpots();
        main.findViewById(R.id.tv_scan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(shadowOf(bluetooth).getLeScanCallbacks().isEmpty());

        shadowOf(app).grantPermissions(bluetoothPermissions);
        // The recorded request code and permissions are handed back with all three granted. The
        // shadow grants them first, so that a later permission check by the app also passes.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> main.findViewById(R.id.progressBar).isShown() && !shadowOf(bluetooth).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void withoutNetworkTheSpotListSaysSo() {
        MainActivity main = openMain();
        // The network is removed only after the main screen opened, so that sign-in and the first
        // loads are not affected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.work).performClick();
        waitUntil(() -> app.getString(R.string.network_inavailable).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutLocationTheScanExplainsWhyAndWithoutBleItSaysSo() {
        // With GPS off, a scan must explain with the no_service message.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = openWorkSpots();
        main.findViewById(R.id.tv_scan).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.no_service), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A denied answer for both location permissions is expected to change the message to
        // no_location_service.
        main.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitUntil(() -> app.getString(R.string.no_location_service).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        // With BLE reported as unsupported and GPS on again, a scan must show a toast and register
        // no callback.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main.findViewById(R.id.tv_scan).performClick();
        waitUntil(() -> app.getString(R.string.ble_not_supported).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(bluetooth).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void aSpotOpensOnlyWhenItsBeaconIsNearAndNotUnderMockLocation() throws Exception {
        MainActivity main = openWorkSpots();
        // With mock location allowed, the spot must not open. Every activity started so far is
        // drained and checked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        tapTheFirstSpotAndFindItsBeacon(main);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.mock_location_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(OfficeDetailBaiduActivity.class.getName().equals(started.getComponent().getClassName()));
        }

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        Thread.sleep(1100); // the list takes taps a second apart
        tapTheFirstSpotAndFindItsBeacon(main);
        Intent open = nextStarted(OfficeDetailBaiduActivity.class);
        assertEquals("WS-001", ((WorkSpotFromWeb) open.getSerializableExtra("workSpot")).getWorkSpot().getCode());
        // After the spot opens the loading dialog is closed. Draining the looper must find no
        // second start of OfficeDetailBaiduActivity, even though the beacon was reported twice.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(OfficeDetailBaiduActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    private void tapTheFirstSpotAndFindItsBeacon(MainActivity main) {
        // Clearing the recorded dialog makes the wait below see the dialog raised by this tap, not
        // an older one.
        ShadowDialog.reset();
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // A tap on a spot starts a scan, and this callback receives the spot's beacon.
        BluetoothAdapter.LeScanCallback scan = shadowOf(bluetooth).getLeScanCallbacks().iterator().next();
        // the beacon is reported twice, as a scan does while it runs
        for (int i = 0; i < 2; i++) {
            // This beacon is expected to match WS-001, the first row in the list.
            scan.onLeScan(bluetooth.getRemoteDevice("00:11:22:33:44:77"), -60,
                    advert("4c000215", "fda50693-a4e2-4fb1-afcf-c6eb07647825", 100, 1, "CGG_X1_Y1_Z1"));
        }
    }

    @Test
    public void registeringChecksTheNameThenStoresTheSpotOnTheServer() {
        signIn();
        WorkSpotFromWeb spot = new WorkSpotFromWeb();
        // The spot is fetched from the server with the same UUID, major, minor and name parts as
        // the scan test's advert, so the registration uses a spot the server knows.
        spot.setWorkSpot((com.cyvoria.cgg.data.WorkSpot) HttpUtil.checkWorkSpot(OFFICE_BEACON, "100", "7", "A1", "B2", "C3").get("workSpot"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.28);
        fix.setLongitude(114.16);
        // The simulated GPS fix is what bt_location is expected to show as 22.28 followed by
        // lat_tip.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ActivityController<OfficeDetailBaiduActivity> controller = Robolectric.buildActivity(OfficeDetailBaiduActivity.class,
                new Intent(app, OfficeDetailBaiduActivity.class).putExtra("workSpot", spot)).setup();
        OfficeDetailBaiduActivity office = controller.get();
        EditText name = office.findViewById(R.id.et_name);
        TextView tip = office.findViewById(R.id.tv_tip);

        // A name of spaces only counts as empty.
        name.setText("   ");
        office.findViewById(R.id.bt_confirm).performClick();
        assertEquals(app.getString(R.string.the_name_empty), tip.getText().toString());
        // new char[51] holds 51 '\0' characters, so the replace gives 51 letters, one past the
        // longest name the screen accepts.
        name.setText(new String(new char[51]).replace('\0', 'a'));
        office.findViewById(R.id.bt_confirm).performClick();
        assertEquals(app.getString(R.string.the_name_long), tip.getText().toString());

        office.findViewById(R.id.bt_location).performClick();
        assertEquals("22.28" + app.getString(R.string.lat_tip), ((TextView) office.findViewById(R.id.tv_lat)).getText().toString());
        name.setText("Front Desk");
        office.findViewById(R.id.bt_confirm).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog())
                .getContentView().getText().toString().equals(app.getString(R.string.register_successfully)));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(office.isFinishing());
        // The screen closes with result code 1 for its caller.
        assertEquals(1, shadowOf(office).getResultCode());

        // The list is read again from the server. The new spot is last, with the typed name as
        // remarks, marked registered, and at the simulated latitude.
        List<WorkSpotFromWeb> spots = (List<WorkSpotFromWeb>) HttpUtil.getWorkSpotList().get("workSpotFromWebs");
        WorkSpotFromWeb stored = spots.get(spots.size() - 1);
        assertEquals("Front Desk", stored.getRemarks());
        assertTrue(stored.isRegistered());
        assertEquals(22.28, stored.getGpsLat(), 1e-9);
    }

    @Test
    public void aRefusedRegistrationSaysItFailed() {
        signIn();
        WorkSpotFromWeb unknown = new WorkSpotFromWeb();
        // The server is expected to refuse spot id 999, so the fail toast shows and the screen
        // stays open.
        unknown.setWorkSpot(new com.cyvoria.cgg.data.WorkSpot());
        unknown.getWorkSpot().setId(999);
        OfficeDetailBaiduActivity office = Robolectric.buildActivity(OfficeDetailBaiduActivity.class,
                new Intent(app, OfficeDetailBaiduActivity.class).putExtra("workSpot", unknown)).setup().get();
        ((EditText) office.findViewById(R.id.et_name)).setText("Back Door");
        office.findViewById(R.id.bt_confirm).performClick();
        waitUntil(() -> app.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(office.isFinishing());
    }

    private MainActivity openWorkSpots() {
        MainActivity main = openMain();
        main.findViewById(R.id.work).performClick();
        // The instanceof check is also false while the view is still null, before the page has
        // been inflated.
        waitUntil(() -> main.findViewById(R.id.listView) instanceof ListView
                && ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        return main;
    }

    /**
     * List.toString gives the form "[WS-001, WS-002]", so the order can be checked in one
     * comparison.
     */
    private static String codes(ListView list) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            codes.add(((WorkSpotFromWeb) list.getAdapter().getItem(i)).getWorkSpot().getCode());
        }
        return codes.toString();
    }

    /**
     * A BLE advert: flags, an iBeacon frame (company 0x004C, type 0x02 0x15) and a complete local
     * name.
     */
    static byte[] advert(String header, String uuid, int major, int minor, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        // 26 counts the 0xFF type byte, 4 header bytes, 16 UUID bytes, 2 bytes each for major and
        // minor, and the last byte written below.
        out.write(26);
        out.write(0xFF);
        // Two hex digits are read at a time, so "4c000215" becomes the bytes 0x4C, 0x00, 0x02,
        // 0x15.
        for (int i = 0; i < 8; i += 2) {
            out.write(Integer.parseInt(header.substring(i, i + 2), 16));
        }
        UUID id = UUID.fromString(uuid);
        // The UUID is written high byte first. write(int) keeps only the low 8 bits of each
        // shifted value.
        for (int i = 7; i >= 0; i--) {
            out.write((int) (id.getMostSignificantBits() >>> (8 * i)));
        }
        for (int i = 7; i >= 0; i--) {
            out.write((int) (id.getLeastSignificantBits() >>> (8 * i)));
        }
        // The major and minor are written high byte first. For example, major 100 gives 0x00 then
        // 0x64, and minor 7 gives 0x00 then 0x07.
        out.write(major >> 8);
        out.write(major);
        out.write(minor >> 8);
        out.write(minor);
        out.write(0xC5);
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        // The length counts the 0x09 type byte as well, so "Kettle" (6 ASCII bytes) gives 7.
        out.write(text.length + 1);
        out.write(0x09);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }
}
