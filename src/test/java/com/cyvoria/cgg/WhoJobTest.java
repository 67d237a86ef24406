/*
 * Exercises the employer's view of attendance in three screens. MainActivity has "who" tabs (in,
 * late, absent) with counts, lists kept per tab and a search. WhoActivity lists one employee's
 * punches for today. PunchRecordDetailActivity shows a single punch, an unknown record, or a
 * refusal for a company without the enterprise plan. Data comes from the seed file of the local
 * server, and one test restarts the server with an edited copy of it. Lists and dialogs fill in
 * asynchronously, so every check on them waits with waitUntil.
 */
package com.cyvoria.cgg;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.activity.PunchRecordDetailActivity;
import com.cyvoria.cgg.activity.WhoActivity;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.EmployeeInfo;
import com.cyvoria.cgg.view.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Who lists, an employee's punches today, a punch's detail.
 */
public class WhoJobTest extends WithServer {

    @Test
    public void theWhoTabsCountEachStatusKeepTheirListsAndFilterBySearch() {
        MainActivity main = openMain();
        main.findViewById(R.id.who).performClick();
        // The who page's views exist only after the tab is opened, so the test waits for tv_number
        // before looking it up.
        waitUntil(() -> main.findViewById(R.id.tv_number) != null);
        TextView number = main.findViewById(R.id.tv_number);
        ListView list = main.findViewById(R.id.listView);
        // The seed data has two employees in the "in" list, with Mary Chan first.
        waitUntil(() -> number.isShown() && "2".equals(number.getText().toString()));
        assertEquals("Mary Chan", ((EmployeeInfo) list.getAdapter().getItem(0)).getName());

        // the late list comes after its tab was left: it is kept but not shown under "in"
        main.findViewById(R.id.whoLate).performClick();
        // Going back to "in" before the late answer arrives must not let that answer replace the
        // "in" count or list. The loading dialog closing marks that the answer has arrived.
        main.findViewById(R.id.whoIn).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", number.getText().toString());
        assertEquals("Mary Chan", ((EmployeeInfo) list.getAdapter().getItem(0)).getName());

        main.findViewById(R.id.whoLate).performClick();
        // Reopening "late" must show its single entry, Tom Baker.
        waitUntil(() -> "1".equals(number.getText().toString()) && list.getAdapter().getCount() == 1);
        assertEquals("Tom Baker", ((EmployeeInfo) list.getAdapter().getItem(0)).getName());
        main.findViewById(R.id.whoAbsent).performClick();
        waitUntil(() -> "1".equals(number.getText().toString()) && list.getAdapter().getCount() == 1);
        assertEquals("Emma Lau", ((EmployeeInfo) list.getAdapter().getItem(0)).getName());

        // With the server stopped, switching back to "in" must show its count at once, and the
        // search must then narrow the list to one row without any request.
        server.stop();
        main.findViewById(R.id.whoIn).performClick();
        assertEquals("2", number.getText().toString());
        ((SearchView) main.findViewById(R.id.search)).getEditText().setText("fin");
        waitUntil(() -> list.getAdapter().getCount() == 1 && "1".equals(number.getText().toString()));
        assertEquals("Mary Chan", ((EmployeeInfo) list.getAdapter().getItem(0)).getName());

        // A tap passes the row's EmployeeInfo to WhoActivity. Mary Chan's id in the seed data is
        // 2.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent who = nextStarted(WhoActivity.class);
        assertEquals(2, ((EmployeeInfo) who.getSerializableExtra("EmployeeInfo")).getId());

        // The refresh listener is read from the private mListener field of SwipeRefreshLayout, so
        // onRefresh can be called without a touch gesture. With the server still stopped, iv_mark
        // is expected to show.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(main.findViewById(R.id.id_swipe_ly), "mListener");
        pull.onRefresh();
        waitUntil(() -> main.findViewById(R.id.iv_mark).isShown());
    }

    @Test
    public void anEmployeesPunchesTodayShowTheShiftAndSixRows() {
        signIn();
        EmployeeInfo tom = new EmployeeInfo();
        tom.setId(1);
        tom.setName("Tom Baker");
        WhoActivity who = Robolectric.buildActivity(WhoActivity.class,
                new Intent(app, WhoActivity.class).putExtra("EmployeeInfo", tom)).setup().get();
        RecyclerView rows = who.findViewById(R.id.recycleView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 6);
        // RecyclerView creates row views only after measure and layout. The test relies on 480 by
        // 2000 pixels being enough for all six rows, so that getChildAt(0) to getChildAt(5) exist.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);

        assertTrue(textOf(who.findViewById(R.id.tv_header)).startsWith("Office shift 09:00 - 18:00"));
        // textOf adds a newline after each shown TextView, so this is two views in ll_detail: the
        // label and 09:05:00.
        assertEquals(app.getString(R.string.work_in) + "\n09:05:00\n", textOf(rows.getChildAt(0).findViewById(R.id.ll_detail)));
        assertEquals(app.getColor(R.color.red), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getCurrentTextColor());
        assertTrue(rows.getChildAt(2).findViewById(R.id.tv_t).isShown());
        // The fourth row has no punch and reads MISSED.
        assertEquals("MISSED", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_time)).getText().toString());
        assertTrue(rows.getChildAt(3).findViewById(R.id.tv_g).isShown());
        assertTrue(rows.getChildAt(5).findViewById(R.id.viewNoNeed).isShown());

        rows.getChildAt(0).findViewById(R.id.ll_detail).performClick();
        Intent detail = nextStarted(PunchRecordDetailActivity.class);
        // A tap on the first row passes record 101 and employment 1 from the seed data.
        assertEquals(101, detail.getLongExtra("recordId", 0));
        assertEquals(1, detail.getLongExtra("employmentId", 0));
    }

    @Test
    public void anEmployeeWithoutPunchesTodayGetsAnAnswerNotAHang() {
        signIn();
        EmployeeInfo emma = new EmployeeInfo();
        emma.setId(6);
        emma.setName("Emma Lau");
        // The test expects no punches for Emma Lau (id 6) today. It expects a fail_to_get_data
        // toast and the loading dialog closed, rather than left open.
        Robolectric.buildActivity(WhoActivity.class, new Intent(app, WhoActivity.class).putExtra("EmployeeInfo", emma)).setup();
        waitUntil(() -> app.getString(R.string.fail_to_get_data).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPunchShowsItsFaceLocationAddressIpAndWifi() {
        signIn();
        PunchRecordDetailActivity detail = openDetail(1, 101);
        TextView address = detail.findViewById(R.id.tv_address_value);
        waitUntil(() -> "1 Harbour Road, Wan Chai, Hong Kong".equals(address.getText().toString()));
        assertEquals(app.getString(R.string.latitude) + "22.3\n" + app.getString(R.string.longitude) + "114.17",
                ((TextView) detail.findViewById(R.id.tv_gps_value)).getText().toString());
        assertEquals("203.0.113.10", ((TextView) detail.findViewById(R.id.tv_ip_address_value)).getText().toString());
        assertEquals("Cyvoria-Office", ((TextView) detail.findViewById(R.id.tv_ssid_value)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_face)).getDrawable()).getBitmap());
        // The action bar title comes from the userName extra that openDetail sets.
        assertEquals("Tom Baker", detail.getSupportActionBar().getTitle());
        assertTrue(detail.findViewById(R.id.bmapView).isShown());
    }

    @Test
    public void anUnknownPunchSaysItIsInvalid() {
        signIn();
        // Record 201 of employment 2 is expected to be unknown. The toast appears and the screen
        // stays open.
        PunchRecordDetailActivity detail = openDetail(2, 201);
        waitUntil(() -> app.getString(R.string.invalid_record).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aCompanyWithoutTheEnterprisePlanIsToldSoAndThePageCloses() throws Exception {
        // The default server is stopped first so that the edited copy can be served on the same
        // port.
        server.stop();
        File data = File.createTempFile("server-data", ".json");
        String seed = new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8);
        // The replace needs the exact text "enterprise": true with one space. Otherwise the copy
        // is unchanged and the wait below times out.
        Files.write(data.toPath(), seed.replace("\"enterprise\": true", "\"enterprise\": false").getBytes(StandardCharsets.UTF_8));
        server = stubserver.StubServer.start(18765, data);
        signIn();
        PunchRecordDetailActivity detail = openDetail(1, 101);
        // The content view is checked for null before its text is read, since the latest dialog
        // may not be this MaterialDialog yet.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && app.getString(R.string.enterprise_of_time_record_detail).equals(
                        ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the refusal closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    private PunchRecordDetailActivity openDetail(long employmentId, long recordId) {
        Intent intent = new Intent(app, PunchRecordDetailActivity.class)
                .putExtra("recordId", recordId)
                .putExtra("userName", "Tom Baker")
                .putExtra("employmentId", employmentId);
        return Robolectric.buildActivity(PunchRecordDetailActivity.class, intent).setup().get();
    }
}
