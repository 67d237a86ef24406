package com.cyvoria.cgg.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.cyvoria.cgg.boss.R;

/**
 * RecyclerView divider: a one-pixel R.color.gray line between items. orientation is
 * HORIZONTAL (0) or VERTICAL (1), as for the androidx class; VERTICAL draws lines under rows.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(ContextCompat.getColor(context, R.color.gray));
        // The base class sizes the line from the drawable's intrinsic size.
        divider.setSize(1, 1);
        setDrawable(divider);
    }
}
