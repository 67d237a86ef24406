/*
 * Builds TimeRecord, CardItem and EmployeeInfo values directly and drives the adapters the way a
 * list would: binding one view holder to several positions, and running the who-list filter to
 * completion. Each test checks a single rule: fixed punch order and default labels, reset of
 * recycled rows, newest-first sorting, or a filter's matching.
 */
package com.cyvoria.cgg;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.cgg.adapter.PunchListAdapter;
import com.cyvoria.cgg.adapter.SearchFilter;
import com.cyvoria.cgg.adapter.WhoListAdapter;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.constant.Constants;
import com.cyvoria.cgg.data.CardItem;
import com.cyvoria.cgg.data.EmployeeInfo;
import com.cyvoria.cgg.data.TimeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Punch-card rows and their display, time-record order and the who-list filters. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Gives each of the six punch fields a distinct value, so their order in CardItem lists can be
     * read back.
     */
    private static TimeRecord record() {
        TimeRecord r = new TimeRecord();
        r.setWorkIn("wi");
        r.setLunchOut("lo");
        r.setLunchIn("li");
        r.setWorkOut("wo");
        r.setOtIn("oi");
        r.setOtOut("oo");
        return r;
    }

    @Test
    public void cardItemsComeInFixedOrderWithDefaultLabels() {
        TimeRecord r = record();
        // Only the work-in label is set, and it is empty; the rest are never set. Both cases must
        // fall back to the string resources.
        r.setWorkInLabel("");
        List<String> oris = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (CardItem item : CardItem.getFromTimeRecord(r, ctx)) {
            oris.add(item.getOri());
            labels.add(item.getLabel());
        }
        // The order is work in, lunch out, lunch in, work out, OT in, OT out.
        assertEquals(Arrays.asList("wi", "lo", "li", "wo", "oi", "oo"), oris);
        assertEquals(Arrays.asList(ctx.getString(R.string.work_in), ctx.getString(R.string.lunch_out),
                ctx.getString(R.string.lunch_in), ctx.getString(R.string.work_out),
                ctx.getString(R.string.ot_in), ctx.getString(R.string.ot_out)), labels);
    }

    @Test
    public void aRecycledPunchRowShowsOnlyItsOwnItem() {
        PunchListAdapter adapter = new PunchListAdapter(ctx);
        adapter.setOnItemClickListener((v, position) -> fail("a row without a punch took the tap"));
        // Row 0 has a punch time, row 1 has null as its second value, and row 2 has empty times.
        adapter.setDatas(Arrays.asList(
                new CardItem("2024-05-01T23:50:00", "2024-05-01T23:50:00", 6, "In", true, "2024-05-02", ctx, Constants.WORK_IN),
                new CardItem("2024-05-02T13:00:00", null, 0, "Lunch", true, "2024-05-02", ctx, Constants.LUNCH_OUT),
                new CardItem("", "", 0, "Out", true, "2024-05-02", ctx, Constants.WORK_OUT)));
        // The raw Adapter type allows calling the final createViewHolder and bindViewHolder, which
        // run the adapter's own create and bind steps the way RecyclerView would, without naming
        // its holder class.
        RecyclerView.Adapter rows = adapter;
        // A FrameLayout parent is given because inflating a row needs a parent for its layout
        // params.
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(ctx), 0);
        TextView time = row.itemView.findViewById(R.id.tv_time);
        rows.bindViewHolder(row, 0);
        // Only the clock part of "2024-05-01T23:50:00" is shown.
        assertEquals("23:50:00", time.getText().toString());

        // The same holder that showed row 0 now shows row 2, so anything bind leaves unreset would
        // stay on screen.
        rows.bindViewHolder(row, 2);
        assertEquals("", time.getText().toString());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.tv_date).getVisibility());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.tv_t).getVisibility());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.tv_g).getVisibility());
        // The row has no punch, so this click must not reach the listener, which fails the test.
        row.itemView.findViewById(R.id.ll_detail).performClick();

        rows.bindViewHolder(row, 0);
        // Binding a full row first and then row 1 checks that a null second value also clears the
        // time and hides the date.
        rows.bindViewHolder(row, 1);
        assertEquals("", time.getText().toString());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.tv_date).getVisibility());
    }

    @Test
    public void givenCardLabelIsKept() {
        TimeRecord r = record();
        r.setLunchInLabel("Back from lunch");
        // Index 2 is lunch-in under the fixed order.
        assertEquals("Back from lunch", CardItem.getFromTimeRecord(r, ctx).get(2).getLabel());
    }

    @Test
    public void timeRecordsSortNewestFirst() {
        List<TimeRecord> records = new ArrayList<>();
        for (long date : new long[]{100, 300, 200}) {
            TimeRecord r = new TimeRecord();
            r.setDate(date);
            records.add(r);
        }
        // Collections.sort uses TimeRecord's compareTo; dates 100, 300 and 200 come out as 300,
        // 200, 100.
        Collections.sort(records);
        assertEquals(300, records.get(0).getDate());
        assertEquals(200, records.get(1).getDate());
        assertEquals(100, records.get(2).getDate());
    }

    private static ArrayList<EmployeeInfo> staff() {
        ArrayList<EmployeeInfo> list = new ArrayList<>();
        // "fin" is at the start of "Finn Lee" and "FINANCE", inside "Delfina" and "Refinery", and
        // absent for Carl in Sales.
        String[][] rows = {{"Finn Lee", "Sales"}, {"Amy", "FINANCE"}, {"Delfina", "Sales"},
                {"Bob", "Refinery"}, {"Carl", "Sales"}};
        for (String[] row : rows) {
            EmployeeInfo e = new EmployeeInfo();
            e.setName(row[0]);
            e.setDepartment(row[1]);
            list.add(e);
        }
        return list;
    }

    private static List<String> names(List<EmployeeInfo> list) {
        List<String> names = new ArrayList<>();
        for (EmployeeInfo e : list) {
            names.add(e.getName());
        }
        return names;
    }

    @Test
    public void whoListFilterKeepsNameOrDepartmentContainingTextIgnoringCase() throws Exception {
        AtomicReference<ArrayList<EmployeeInfo>> shown = new AtomicReference<>();
        // The third argument receives the list when results are published; the AtomicReference
        // carries it back to the test.
        WhoListAdapter adapter = new WhoListAdapter(ctx, staff(), shown::set);
        adapter.getFilter().filter("fin");
        // Filter.filter does its work on a background thread and publishes on the main looper, so
        // the loop idles the looper until a list arrives, giving up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (shown.get() == null) {
            if (System.currentTimeMillis() > end) fail("filter never published");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Matches anywhere in the name or department are kept, in input order and without
        // re-sorting.
        assertEquals(Arrays.asList("Finn Lee", "Amy", "Delfina", "Bob"), names(shown.get()));
        assertEquals(4, adapter.getCount());
    }

    /** Reaches SearchFilter's protected performFiltering (its publishResults does nothing). */
    private static class Probe extends SearchFilter {
        Probe(List<EmployeeInfo> list) {
            super(list);
        }

        /**
         * Calls performFiltering directly on the test thread and returns the FilterResults values
         * as the list.
         */
        List<EmployeeInfo> run(String text) {
            return (List<EmployeeInfo>) performFiltering(text).values;
        }
    }

    @Test
    public void searchFilterMatchesOnlyAtStartOfNameOrDepartment() {
        // Unlike the who-list filter, SearchFilter drops Delfina and Bob ("Refinery"), whose "fin"
        // is not at the start of the name or department.
        assertEquals(Arrays.asList("Finn Lee", "Amy"), names(new Probe(staff()).run("fin")));
    }
}
