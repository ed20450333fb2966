/*
 * Attaches the rlTop and rlMap views of a TenMonitorActivity and later releases them. The
 * one-argument constructor searches the window's decor view, and the two-argument one looks up
 * each id under the given root, requiring a view of the right type. unbind nulls both fields.
 */
package net.quamebex.androidglzn.activity.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class TenMonitorActivity_ViewBinding implements Unbinder {
  private TenMonitorActivity target;

  @UiThread
  public TenMonitorActivity_ViewBinding(TenMonitorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TenMonitorActivity_ViewBinding(TenMonitorActivity target, View source) {
    this.target = target;

    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rlMap, "field 'rlMap'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TenMonitorActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTop = null;
    target.rlMap = null;
  }
}
