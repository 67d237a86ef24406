package com.cyvoria.cgg.listen;

import android.view.View;

/**
 * Click on a RecyclerView row.
 */
public interface OnItemClickListener {

    void onItemClickListener(View v, int position);
}
