/*
 * Binds views for MonitorMapActivity: the constructor finds rlTop, rlMap and lvLeft in the source
 * view (the window's decor view by default) and writes them into the activity's fields, and fails
 * if any one of them is missing. unbind sets those fields back to null.
 */
package net.quamebex.androidglzn.activity.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class MonitorMapActivity_ViewBinding implements Unbinder {
  private MonitorMapActivity target;

  @UiThread
  public MonitorMapActivity_ViewBinding(MonitorMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MonitorMapActivity_ViewBinding(MonitorMapActivity target, View source) {
    this.target = target;

    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rlMap, "field 'rlMap'", RelativeLayout.class);
    target.lvLeft = Utils.findRequiredViewAsType(source, R.id.lv_left, "field 'lvLeft'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorMapActivity target = this.target;
    // target is set to null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTop = null;
    target.rlMap = null;
    target.lvLeft = null;
  }
}
