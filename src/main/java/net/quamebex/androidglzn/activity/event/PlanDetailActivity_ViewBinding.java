/*
 * Connects PlanDetailActivity's view fields to its inflated layout and later detaches them. The
 * two constructors look up ten views by id in a source view and write them straight into the
 * activity's fields, so those fields must be visible to this class. The one-argument form searches
 * the window's decor view, so it only works once the content view is set. unbind() nulls the same
 * ten fields and drops the target, and may run once per binding.
 */
package net.quamebex.androidglzn.activity.event;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class PlanDetailActivity_ViewBinding implements Unbinder {
  private PlanDetailActivity target;

  @UiThread
  public PlanDetailActivity_ViewBinding(PlanDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlanDetailActivity_ViewBinding(PlanDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails at once with an exception naming the field if the id is missing or the
    // view has another type, so the layout must hold all ten views.
    target.ivPlanDetail = Utils.findRequiredViewAsType(source, R.id.iv_plan_detail, "field 'ivPlanDetail'", ImageView.class);
    target.tvPlanDetail = Utils.findRequiredViewAsType(source, R.id.tv_plan_detail, "field 'tvPlanDetail'", TextView.class);
    target.lyPlanDetail = Utils.findRequiredViewAsType(source, R.id.ly_plan_detail, "field 'lyPlanDetail'", LinearLayout.class);
    target.ivPlanManual = Utils.findRequiredViewAsType(source, R.id.iv_plan_manual, "field 'ivPlanManual'", ImageView.class);
    target.tvPlanManual = Utils.findRequiredViewAsType(source, R.id.tv_plan_manual, "field 'tvPlanManual'", TextView.class);
    target.lyPlanManual = Utils.findRequiredViewAsType(source, R.id.ly_plan_manual, "field 'lyPlanManual'", LinearLayout.class);
    target.ivPlanPower = Utils.findRequiredViewAsType(source, R.id.iv_plan_power, "field 'ivPlanPower'", ImageView.class);
    target.tvPlanPower = Utils.findRequiredViewAsType(source, R.id.tv_plan_power, "field 'tvPlanPower'", TextView.class);
    target.lyPlanPower = Utils.findRequiredViewAsType(source, R.id.ly_plan_power, "field 'lyPlanPower'", LinearLayout.class);
    target.vpFragment = Utils.findRequiredViewAsType(source, R.id.viewpager_fragment, "field 'vpFragment'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanDetailActivity target = this.target;
    // A second unbind() call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlanDetail = null;
    target.tvPlanDetail = null;
    target.lyPlanDetail = null;
    target.ivPlanManual = null;
    target.tvPlanManual = null;
    target.lyPlanManual = null;
    target.ivPlanPower = null;
    target.tvPlanPower = null;
    target.lyPlanPower = null;
    target.vpFragment = null;
  }
}
