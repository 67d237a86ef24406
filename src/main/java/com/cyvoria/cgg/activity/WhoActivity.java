/*
 * Shows one employee's punch record for today. The employee arrives as a serialized intent extra,
 * a worker thread fetches today's time records over HTTP, and the handler on the main thread fills
 * a header and a list from the first record returned. The shared timeRecord field is written by
 * the worker before it posts the success message, then read on the main thread by the list and by
 * the row click that opens the detail screen. Whichever message the worker posts also hides the
 * progress dialog shown when loading starts.
 */
package com.cyvoria.cgg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.cgg.adapter.PunchListAdapter;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.CardItem;
import com.cyvoria.cgg.data.EmployeeInfo;
import com.cyvoria.cgg.data.TimeRecord;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.listen.OnItemClickListener;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.MessageUtil;
import com.cyvoria.cgg.util.ToastUtil;
import com.cyvoria.cgg.util.ToolUtil;
import com.cyvoria.cgg.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Map;

public class WhoActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private PunchListAdapter adapter;
    private EmployeeInfo employee;
    /**
     * Copied from the employee's id. It stays 0 when the intent carries no employee, and it is
     * sent both to the HTTP query and to the detail screen.
     */
    private long employmentId;
    /**
     * The first element of today's results, set on the worker thread; null until a load succeeds.
     */
    private TimeRecord timeRecord;

    /**
     * Created during construction on the main thread, so messages from the worker thread are
     * handled there. Every message first hides the progress dialog from initData. Codes: 10 means
     * no network, 23 means the record loaded, 24 means no record came back.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogUtil.hideCustomProgressDialog();
            switch (msg.what) {
                case MessageUtil.NETWORK_INAVAILABLE:
                    ToastUtil.makeTextImmediately(WhoActivity.this, WhoActivity.this.getString(R.string.bad_network), Toast.LENGTH_SHORT);
                    break;
                case MessageUtil.GET_TIMERECORDS_SUCCESS:
                    showHeader(timeRecord);
                    adapter.setDatas(CardItem.getFromTimeRecord(timeRecord, WhoActivity.this));
                    break;
                case MessageUtil.GET_TIMERECORDS_FALSE:
                    ToastUtil.makeTextImmediately(WhoActivity.this, WhoActivity.this.getString(R.string.fail_to_get_data), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who);
        // The worker thread starts before initView builds the adapter. Its messages go through the
        // main thread's queue, though, and are handled only after onCreate returns, so the adapter
        // exists by the time the success case uses it.
        initData();
        initView();
    }

    private void initData() {
        employee = (EmployeeInfo) getIntent().getSerializableExtra("EmployeeInfo");
        if (employee != null) {
            employmentId = employee.getId();
        }
        DialogUtil.showCustomProgressDialog(this, getString(R.string.waiting));
        new getTimeRecordsThread().start();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(employee.getName());
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new PunchListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                Intent intent = new Intent(WhoActivity.this, PunchRecordDetailActivity.class);
                intent.putExtra("recordId", getRecordId(timeRecord,position));
                intent.putExtra("userName", employee.getName());
                intent.putExtra("employmentId", employmentId);
                startActivity(intent);
            }
        });
    }

    private void showHeader(TimeRecord timeRecord){
        TextView textView = this.findViewById(R.id.tv_header);
        // A null or empty instruction hides the header with GONE, so it takes no space above the
        // list.
        if (timeRecord.getShiftInstruction() != null && !timeRecord.getShiftInstruction().isEmpty()) {
             textView.setVisibility(View.VISIBLE);
             textView.setText(timeRecord.getShiftInstruction());
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a row position to one of six original punch record ids, in the order work in, lunch
     * out, lunch in, work out, overtime in, overtime out. For example, position 3 yields the
     * work-out id, and any position outside 0 to 5 falls back to the work-in id.
     */
    private long getRecordId(TimeRecord timeRecord,int position){

        switch (position){
            case 0:
                return timeRecord.getOriWorkInRecordId();
            case 1:
                return timeRecord.getOriLunchOutRecordId();
            case 2:
                return timeRecord.getOriLunchInRecordId();
            case 3:
                return timeRecord.getOriWorkOutRecordId();
            case 4:
                return timeRecord.getOriOtInRecordId();
            case 5:
                return timeRecord.getOriOtOutRecordId();
            default:
                return timeRecord.getOriWorkInRecordId();
        }
    }

    private class getTimeRecordsThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (ToolUtil.checkNetworkState(WhoActivity.this)) {
                // Both ends of the range are today's start time, so the query covers only today.
                Map<String, Object> map = HttpUtil.getEmployeeTimeRecords(employmentId, ToolUtil.getTodayStartTimeStr(), ToolUtil.getTodayStartTimeStr());
                // On a token timeout no message is posted, so the handler neither hides the
                // progress dialog nor changes the screen.
                if ("tokenTimeOut".equals(map.get("broadcastType"))) {
                    return;
                }
                ArrayList<TimeRecord> timeRecords = (ArrayList<TimeRecord>) map.get("timeRecords");
                // A null list and an empty list are both reported as failure, and no record is
                // stored.
                if (timeRecords != null && !timeRecords.isEmpty()) {
                    timeRecord = timeRecords.get(0);
                    handler.sendEmptyMessage(MessageUtil.GET_TIMERECORDS_SUCCESS);
                } else {
                    handler.sendEmptyMessage(MessageUtil.GET_TIMERECORDS_FALSE);
                }
            } else {
                handler.sendEmptyMessage(MessageUtil.NETWORK_INAVAILABLE);
            }
        }
    }
}
