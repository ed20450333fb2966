/*
 * Assigns the six @BindView fields of WarningMonitorActivity from views looked up by id, and sets
 * them to null again on unbind. findRequiredViewAsType fails with the quoted field name when a
 * view is missing or has the wrong type.
 */
package net.quamebex.androidglzn.activity.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class WarningMonitorActivity_ViewBinding implements Unbinder {
  private WarningMonitorActivity target;

  @UiThread
  public WarningMonitorActivity_ViewBinding(WarningMonitorActivity target) {
    // Searches the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarningMonitorActivity_ViewBinding(WarningMonitorActivity target, View source) {
    this.target = target;

    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rlMap, "field 'rlMap'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.rlWarning = Utils.findRequiredViewAsType(source, R.id.rlWarning, "field 'rlWarning'", RelativeLayout.class);
    target.tvTab = Utils.findRequiredViewAsType(source, R.id.tv_tab, "field 'tvTab'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningMonitorActivity target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTop = null;
    target.rlMap = null;
    target.tvName = null;
    target.tvTime = null;
    target.rlWarning = null;
    target.tvTab = null;
  }
}
