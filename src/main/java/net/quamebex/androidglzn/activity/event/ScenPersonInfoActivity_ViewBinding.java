/*
 * Binds three image views from a root view into fields of ScenPersonInfoActivity and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, so the
 * activity's content must already be set. Unbind may run only once, because the second call finds
 * the target null and throws IllegalStateException.
 */
package net.quamebex.androidglzn.activity.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class ScenPersonInfoActivity_ViewBinding implements Unbinder {
  private ScenPersonInfoActivity target;

  @UiThread
  public ScenPersonInfoActivity_ViewBinding(ScenPersonInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScenPersonInfoActivity_ViewBinding(ScenPersonInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing or the view is not an
    // ImageView.
    target.ivIncPhone = Utils.findRequiredViewAsType(source, R.id.ivIncPhone, "field 'ivIncPhone'", ImageView.class);
    target.sendbutton = Utils.findRequiredViewAsType(source, R.id.sendbutton, "field 'sendbutton'", ImageView.class);
    target.ivIncPhone2 = Utils.findRequiredViewAsType(source, R.id.ivIncPhone2, "field 'ivIncPhone2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScenPersonInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIncPhone = null;
    target.sendbutton = null;
    target.ivIncPhone2 = null;
  }
}
