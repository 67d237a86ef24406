/*
 * Shows punch-card items as RecyclerView rows, each with a label, a recorded time, an optional day
 * of month and two marks. setDatas swaps in the list and redraws every row, and onBindViewHolder
 * then sets text, colors and visibility from each CardItem. The abnormal value of an item is a set
 * of bit flags: showViewTG turns bits 2 and 4 into the marks, and getTimeColor turns bit 1 into a
 * red time.
 */
package com.cyvoria.cgg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.CardItem;
import com.cyvoria.cgg.listen.OnItemClickListener;
import com.cyvoria.cgg.util.StringUtil;
import com.cyvoria.cgg.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PunchListAdapter extends RecyclerView.Adapter<PunchListAdapter.MyViewHolder> {

    /**
     * Starts empty so getItemCount works before setDatas is called; setDatas may later store null
     * here, which getItemCount reports as zero rows.
     */
    private List<CardItem>      datas          = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Both colors are resolved once from resources in the constructor, then reused for every row.
     */
    private int                 colorGreen;
    private int                 colorRed;

    public PunchListAdapter(Context context) {
        colorGreen = ContextCompat.getColor(context, R.color.green);
        colorRed = ContextCompat.getColor(context, R.color.red);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_punch_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CardItem item = datas.get(position);
        holder.tvLabel.setText(item.getLabel());
        if (item.isNeed()) {
            holder.viewNoNeed.setVisibility(View.GONE);
            // A recycled row first drops the time, date, marks and tap of the item it showed before.
            showViewTG(0, holder.tvG, holder.tvT);
            holder.tvTime.setText("");
            holder.tvDate.setVisibility(View.INVISIBLE);
            holder.llDetail.setOnClickListener(null);
            if (! StringUtil.isEmpty(item.getOri())) {
                showViewTG(item.getAbnormal(), holder.tvG, holder.tvT);
                // A MISSED value shows that word in red whatever the abnormal bits are; any other
                // value shows the time in the color from getTimeColor.
                if (item.getOri().equals("MISSED")) {
                    holder.tvTime.setTextColor(colorRed);
                    holder.tvTime.setText("MISSED");
                } else {
                    // A non-empty oriRecord is assumed to have at least 19 characters in a
                    // "yyyy-MM-dd HH:mm:ss" layout, or subSequence throws.
                    holder.tvTime.setTextColor(getTimeColor(item.getAbnormal()));
                    // time part (HH:mm:ss) of the record; without a record no time is shown
                    if (! StringUtil.isEmpty(item.getOriRecord())) {
                        holder.tvTime.setText(item.getOriRecord().subSequence(11, 19));
                    }
                }
                if (! StringUtil.isEmpty(item.getOriRecord())) {
                    // Characters 8 to 10 of a "yyyy-MM-dd ..." record are the dd day, shown only
                    // when the record falls on a day other than the time-sheet date.
                    if (! TimeUtil.isSameDate(item.getTimeSheetDate(), item.getOriRecord())) {
                        holder.tvDate.setVisibility(View.VISIBLE);
                        holder.tvDate.setText(item.getOriRecord().substring(8, 10));
                    } else {
                        holder.tvDate.setVisibility(View.INVISIBLE);
                    }
                }
                if (onItemClickListener != null) {
                    holder.llDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time rather than captured at bind time,
                            // so it follows later moves of the row; it can be
                            // RecyclerView.NO_POSITION while a layout is pending.
                            int position = holder.getAdapterPosition();
                            onItemClickListener.onItemClickListener(v, position);
                        }
                    });
                }
            }
        } else {
            holder.viewNoNeed.setVisibility(View.VISIBLE);
            holder.rootView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        if (datas != null) {
            return datas.size();
        }

        return 0;
    }

    /**
     * Hides both marks, then shows tvT for bit 2 and tvG for bit 4; for example, 6 shows both, 1
     * shows neither, and 0 hides both.
     */
    private void showViewTG(int abnormal, View tvG, View tvT) {
        tvG.setVisibility(View.INVISIBLE);
        tvT.setVisibility(View.INVISIBLE);
        if ((abnormal & 2) == 2) {
            tvT.setVisibility(View.VISIBLE);
        }
        if ((abnormal & 4) == 4) {
            tvG.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only bit 1 writes red into the array, and the other bits write green, so the result is red
     * exactly when bit 1 is set: 3 gives red and 6 gives green.
     */
    public int getTimeColor(int abnormal) {
        int[] result = new int[]{colorGreen, colorGreen, colorGreen, colorGreen, colorGreen};
        if ((abnormal & 1) == 1) {
            result[0] = colorRed;
        }
        if ((abnormal & 2) == 2) {
            result[1] = colorGreen;
        }
        if ((abnormal & 4) == 4) {
            result[2] = colorGreen;
        }
        if ((abnormal & 16) == 16) {
            result[4] = colorGreen;
        }
        for (int i = 0; i < 5; i++) {
            if (result[i] == colorRed) {
                return colorRed;
            }
        }
        return colorGreen;
    }

    public void setDatas(List<CardItem> datas) {
        // The list is kept by reference and not copied, so later changes the caller makes to it
        // appear at the next bind.
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Its package-private fields are filled by PunchListAdapter$MyViewHolder_ViewBinding when
     * ButterKnife.bind runs in the constructor.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_label)
        TextView tvLabel;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_g)
        TextView tvG;
        @BindView(R.id.tv_t)
        TextView tvT;
        @BindView(R.id.iv_forward)
        ImageView ivForward;
        @BindView(R.id.ll_detail)
        LinearLayout llDetail;

        @BindView(R.id.viewNoNeed)
        View viewNoNeed;

        @BindView(R.id.rootView)
        LinearLayout rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Rows bound while this was null get no tap handler until they are bound again; rows
        // already wired call whichever listener is set at tap time.
        this.onItemClickListener = onItemClickListener;
    }
}
