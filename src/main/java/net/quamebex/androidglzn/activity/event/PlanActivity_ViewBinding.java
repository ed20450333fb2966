/*
 * Connects PlanActivity's seven bound view fields to views in a layout and releases them again.
 * The constructor looks up each view by id under a source view and assigns it straight to the
 * activity's package-visible field. unbind nulls every field and its own target reference, so it
 * can run only once.
 */
package net.quamebex.androidglzn.activity.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.quamebex.android.view.MyTab;
import net.quamebex.androidglzn.R;

public class PlanActivity_ViewBinding implements Unbinder {
  private PlanActivity target;

  @UiThread
  public PlanActivity_ViewBinding(PlanActivity target) {
    // The one-argument form uses the window's decor view as the search root, so any view in the
    // content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlanActivity_ViewBinding(PlanActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist with the given class; the quoted string names the field
    // in the failure message.
    target.ryPlanBack = Utils.findRequiredViewAsType(source, R.id.ry_plan_back, "field 'ryPlanBack'", RelativeLayout.class);
    target.etPlanInput = Utils.findRequiredViewAsType(source, R.id.et_plan_input, "field 'etPlanInput'", EditText.class);
    target.tabPlan = Utils.findRequiredViewAsType(source, R.id.tabPlan, "field 'tabPlan'", MyTab.class);
    target.refreshLv = Utils.findRequiredViewAsType(source, R.id.lv_plan, "field 'refreshLv'", PullToRefreshListView.class);
    target.ryPlanDvanced = Utils.findRequiredViewAsType(source, R.id.ry_plan_dvanced, "field 'ryPlanDvanced'", RelativeLayout.class);
    target.cbPlanOrg = Utils.findRequiredViewAsType(source, R.id.cb_plan_org, "field 'cbPlanOrg'", CheckBox.class);
    target.llMore = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'llMore'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.ryPlanBack = null;
    target.etPlanInput = null;
    target.tabPlan = null;
    target.refreshLv = null;
    target.ryPlanDvanced = null;
    target.cbPlanOrg = null;
    target.llMore = null;
  }
}
