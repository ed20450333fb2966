/*
 * Connects HandleFlowFragment's two bound fields to views in its inflated layout and clears them
 * again. The constructor requires lv_flow and ry_plan_back to be present with the expected types.
 * unbind drops the fragment and nulls both fields.
 */
package net.quamebex.androidglzn.fragment.planresponse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class HandleFlowFragment_ViewBinding implements Unbinder {
  private HandleFlowFragment target;

  @UiThread
  public HandleFlowFragment_ViewBinding(HandleFlowFragment target, View source) {
    // The target is kept only so that unbind can null the same fields later.
    this.target = target;

    target.lvFlow = Utils.findRequiredViewAsType(source, R.id.lv_flow, "field 'lvFlow'", ListView.class);
    target.ryBack = Utils.findRequiredViewAsType(source, R.id.ry_plan_back, "field 'ryBack'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HandleFlowFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvFlow = null;
    target.ryBack = null;
  }
}
