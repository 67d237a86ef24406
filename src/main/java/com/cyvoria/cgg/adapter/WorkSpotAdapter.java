/*
 * Backs a list of work spots, drawing each row from a WorkSpotFromWeb. A ViewHolder cached in the
 * row's tag lets recycled rows skip the view lookups. Each row shows the spot's code, an optional
 * address and one of three states: detected after a check, in green; registered, in gray with
 * remarks, a date and a forward arrow; or not yet registered, in red. Because rows are reused,
 * every bind resets each varying view before it chooses a state.
 */
package com.cyvoria.cgg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.WorkSpotFromWeb;

import java.util.ArrayList;

public class WorkSpotAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WorkSpotFromWeb> workSpots;

    public WorkSpotAdapter(Context context, ArrayList<WorkSpotFromWeb> workSpots) {
        this.context = context;
        this.workSpots = workSpots;
    }

    @Override
    public int getCount() {
        return workSpots.size();
    }

    @Override
    public Object getItem(int i) {
        return workSpots.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.work_item, null);
            holder.tv_workSpot_name = convertView.findViewById(R.id.tv_workSpot_name);
            holder.tv_code = convertView.findViewById(R.id.tv_code);
            holder.tv_address = convertView.findViewById(R.id.tv_address);
            holder.v_line = convertView.findViewById(R.id.v_line);
            holder.iv_wifi = convertView.findViewById(R.id.iv_wifi);
            holder.iv_gps = convertView.findViewById(R.id.iv_gps);
            holder.iv_forward = convertView.findViewById(R.id.iv_forward);
            holder.ll_item = convertView.findViewById(R.id.ll_item);
            holder.tv_workSpot_time = convertView.findViewById(R.id.tv_workSpot_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WorkSpotFromWeb item = workSpots.get(i);
        holder.tv_code.setText(item.getWorkSpot().getCode());
        // A null or empty address hides both the address text and the divider line before it.
        if (item.getAddress() == null || item.getAddress().equals("")) {
            holder.v_line.setVisibility(View.GONE);
            holder.tv_address.setVisibility(View.GONE);
        } else {
            holder.v_line.setVisibility(View.VISIBLE);
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(item.getAddress());
        }
        // The icons are reset to their defaults for every row, since a recycled view may still
        // carry the hidden state set by a registered row.
        holder.iv_gps.setVisibility(View.VISIBLE);
        holder.iv_wifi.setVisibility(View.VISIBLE);
        holder.iv_forward.setVisibility(View.GONE);
        // A spot found after a check takes priority over registration; only unchecked spots reach
        // the registered test.
        if (workSpots.get(i).getWorkSpot().isAfterCheck()) {

            holder.tv_workSpot_name.setTextColor(ContextCompat.getColor(context,R.color.green_background));
            holder.tv_workSpot_name.setText(context.getString(R.string.work_spot_detected));
            // Cleared so that a reused row does not keep a date from a registered row.
            holder.tv_workSpot_time.setText("");

        } else if (workSpots.get(i).isRegistered()) {
            holder.tv_workSpot_name.setTextColor(ContextCompat.getColor(context,R.color.gray));
            holder.tv_workSpot_name.setText(item.getRemarks());
            holder.iv_gps.setVisibility(View.GONE);
            holder.iv_wifi.setVisibility(View.GONE);
            // Shows the first ten characters of the registration date string, which must therefore
            // be at least ten characters long.
            holder.tv_workSpot_time.setText(item.getRegDate().substring(0, 10));
            holder.iv_forward.setVisibility(View.VISIBLE);
        } else {
            holder.tv_workSpot_name.setTextColor(ContextCompat.getColor(context,R.color.red));
            holder.tv_workSpot_name.setText(context.getString(R.string.not_yet_registered));
            holder.tv_workSpot_time.setText("");
        }
        return convertView;
    }

    /**
     * Swaps the list reference only; the list redraws after the adapter is notified of the change.
     */
    public void setWorkSpot(ArrayList<WorkSpotFromWeb> workSpots) {
        this.workSpots = workSpots;
    }

    private class ViewHolder {
        private TextView tv_workSpot_name;
        private TextView tv_code;
        private TextView tv_address;
        private TextView tv_workSpot_time;
        private View v_line;
        private ImageView iv_wifi;
        private ImageView iv_gps;
        private LinearLayout ll_item;
        private ImageView iv_forward;
    }
}
