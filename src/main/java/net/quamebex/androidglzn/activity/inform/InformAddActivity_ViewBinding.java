/*
 * Links the five view fields of InformAddActivity to their views in a root view, and clears those
 * fields again on unbind.
 */
package net.quamebex.androidglzn.activity.inform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class InformAddActivity_ViewBinding implements Unbinder {
  private InformAddActivity target;

  @UiThread
  public InformAddActivity_ViewBinding(InformAddActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformAddActivity_ViewBinding(InformAddActivity target, View source) {
    this.target = target;

    // Each lookup carries the field name, which is used in the error raised when the id is missing
    // or the view has another type.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvOrg = Utils.findRequiredViewAsType(source, R.id.tv_org, "field 'tvOrg'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformAddActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTitle = null;
    target.tvType = null;
    target.tvOrg = null;
    target.etContent = null;
    target.tvTime = null;
  }
}
