/*
 * Connects OrganizationFragment's back row and tree list to views in its inflated layout and
 * clears them again. The constructor requires ry_plan_back and lv_tree to exist with the expected
 * types. unbind drops the fragment and nulls both fields.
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

public class OrganizationFragment_ViewBinding implements Unbinder {
  private OrganizationFragment target;

  @UiThread
  public OrganizationFragment_ViewBinding(OrganizationFragment target, View source) {
    // The target is kept only so that unbind can null the same fields later.
    this.target = target;

    target.ryBack = Utils.findRequiredViewAsType(source, R.id.ry_plan_back, "field 'ryBack'", RelativeLayout.class);
    target.lvTree = Utils.findRequiredViewAsType(source, R.id.lv_tree, "field 'lvTree'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrganizationFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryBack = null;
    target.lvTree = null;
  }
}
