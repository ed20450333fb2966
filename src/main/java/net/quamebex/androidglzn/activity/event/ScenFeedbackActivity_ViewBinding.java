/*
 * Connects ScenFeedbackActivity's title TextView to the top-bar view by id and clears it on
 * unbind(). The one-argument constructor searches the window's decor view, so the content view
 * must already be set. A missing id fails with an exception naming the field, and unbinding twice
 * throws.
 */
package net.quamebex.androidglzn.activity.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class ScenFeedbackActivity_ViewBinding implements Unbinder {
  private ScenFeedbackActivity target;

  @UiThread
  public ScenFeedbackActivity_ViewBinding(ScenFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScenFeedbackActivity_ViewBinding(ScenFeedbackActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_bar, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScenFeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
