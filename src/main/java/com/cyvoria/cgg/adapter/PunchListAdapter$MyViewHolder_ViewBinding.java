/*
 * Fills the view fields of a punch-card row holder by looking each one up by id in the row view,
 * and sets them back to null on unbind. The constructor does all the binding, and unbind may run
 * only once for each binding.
 */
package com.cyvoria.cgg.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvoria.cgg.boss.R;

public class PunchListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PunchListAdapter.MyViewHolder target;

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong type, and the
   * error message uses the quoted field name.
   */
  public PunchListAdapter$MyViewHolder_ViewBinding(PunchListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvG = Utils.findRequiredViewAsType(source, R.id.tv_g, "field 'tvG'", TextView.class);
    target.tvT = Utils.findRequiredViewAsType(source, R.id.tv_t, "field 'tvT'", TextView.class);
    target.ivForward = Utils.findRequiredViewAsType(source, R.id.iv_forward, "field 'ivForward'", ImageView.class);
    target.llDetail = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'llDetail'", LinearLayout.class);
    target.viewNoNeed = Utils.findRequiredView(source, R.id.viewNoNeed, "field 'viewNoNeed'");
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PunchListAdapter.MyViewHolder target = this.target;
    // A second call throws instead of clearing again, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLabel = null;
    target.tvTime = null;
    target.tvDate = null;
    target.tvG = null;
    target.tvT = null;
    target.ivForward = null;
    target.llDetail = null;
    target.viewNoNeed = null;
    target.rootView = null;
  }
}
