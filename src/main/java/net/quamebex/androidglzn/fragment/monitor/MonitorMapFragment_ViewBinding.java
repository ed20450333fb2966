/*
 * Binds seven of MonitorMapFragment's layout views to its fields by id, with R.id.drag_search
 * going to lyBuss. Each findRequiredViewAsType lookup throws an exception naming the field if the
 * view is missing or of another type. unbind nulls the same fields and drops the target.
 */
package net.quamebex.androidglzn.fragment.monitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class MonitorMapFragment_ViewBinding implements Unbinder {
  private MonitorMapFragment target;

  @UiThread
  public MonitorMapFragment_ViewBinding(MonitorMapFragment target, View source) {
    this.target = target;

    // Every id here is required, so the source view must be inflated from the fragment's layout.
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rlMap, "field 'rlMap'", RelativeLayout.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rlBack, "field 'rlBack'", RelativeLayout.class);
    target.lyBuss = Utils.findRequiredViewAsType(source, R.id.drag_search, "field 'lyBuss'", LinearLayout.class);
    target.lyArround = Utils.findRequiredViewAsType(source, R.id.lyArround, "field 'lyArround'", LinearLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rlSearch, "field 'rlSearch'", RelativeLayout.class);
    target.lvLeft = Utils.findRequiredViewAsType(source, R.id.lv_left, "field 'lvLeft'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorMapFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTop = null;
    target.rlMap = null;
    target.rlBack = null;
    target.lyBuss = null;
    target.lyArround = null;
    target.rlSearch = null;
    target.lvLeft = null;
  }
}
