/*
 * Binds the activity's annotated view fields to views in its layout and clears them again. The
 * one-argument constructor searches from the window's decor view, so it must run after
 * setContentView. Each lookup throws if the id is missing or the view has another type.
 */
package com.cyvoria.cgg.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvoria.cgg.boss.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class PunchRecordDetailActivity_ViewBinding implements Unbinder {
  private PunchRecordDetailActivity target;

  @UiThread
  public PunchRecordDetailActivity_ViewBinding(PunchRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PunchRecordDetailActivity_ViewBinding(PunchRecordDetailActivity target, View source) {
    this.target = target;

    // The description string names the field, so a failed lookup reports which binding broke.
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.tvGpsValue = Utils.findRequiredViewAsType(source, R.id.tv_gps_value, "field 'tvGpsValue'", TextView.class);
    target.tvAddressValue = Utils.findRequiredViewAsType(source, R.id.tv_address_value, "field 'tvAddressValue'", TextView.class);
    target.tvIpAddressValue = Utils.findRequiredViewAsType(source, R.id.tv_ip_address_value, "field 'tvIpAddressValue'", TextView.class);
    target.tvSSIDValue = Utils.findRequiredViewAsType(source, R.id.tv_ssid_value, "field 'tvSSIDValue'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    PunchRecordDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of clearing the fields again.
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.ivFace = null;
    target.tvGpsValue = null;
    target.tvAddressValue = null;
    target.tvIpAddressValue = null;
    target.tvSSIDValue = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.appBarLayout = null;
    target.scrollView = null;
  }
}
