/*
 * Looks up the dialog's three rows by id in the inflated view and stores them in the fragment's
 * fields, then nulls them again on unbind. Each lookup requires a view with that id and type to
 * exist, and otherwise throws with the quoted field name in its message.
 */
package net.quamebex.androidglzn.fragment.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class CallDialogFragment_ViewBinding implements Unbinder {
  private CallDialogFragment target;

  @UiThread
  public CallDialogFragment_ViewBinding(CallDialogFragment target, View source) {
    this.target = target;

    target.rlVedio = Utils.findRequiredViewAsType(source, R.id.rlVedio, "field 'rlVedio'", RelativeLayout.class);
    target.rlPhone = Utils.findRequiredViewAsType(source, R.id.rlPhone, "field 'rlPhone'", RelativeLayout.class);
    target.rlCancel = Utils.findRequiredViewAsType(source, R.id.rlCancel, "field 'rlCancel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallDialogFragment target = this.target;
    // Guards against unbinding twice; after the first call target is null, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlVedio = null;
    target.rlPhone = null;
    target.rlCancel = null;
  }
}
