/*
 * Connects ReadTextActivity's content and title TextViews to its layout by id, writing them
 * directly into the activity's fields, and clears them on unbind(). The one-argument constructor
 * searches the window's decor view, so the content view must be set first. A missing id fails with
 * an exception naming the field, and a second unbind() throws.
 */
package net.quamebex.androidglzn.activity.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class ReadTextActivity_ViewBinding implements Unbinder {
  private ReadTextActivity target;

  @UiThread
  public ReadTextActivity_ViewBinding(ReadTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadTextActivity_ViewBinding(ReadTextActivity target, View source) {
    this.target = target;

    target.planMsgContent = Utils.findRequiredViewAsType(source, R.id.plan_msg_content, "field 'planMsgContent'", TextView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top_bar, "field 'tvTop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.planMsgContent = null;
    target.tvTop = null;
  }
}
