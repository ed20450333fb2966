/*
 * Connects PlanDetailFragment's annotated view fields to the views in its inflated layout and
 * later disconnects them. The constructor looks up each view by its resource ID in the source
 * view, casts it to the field's type, and assigns it to the fragment; Utils.findRequiredViewAsType
 * fails if a required view is missing. unbind sets every one of those fields to null, then drops
 * the fragment reference.
 */
package net.quamebex.androidglzn.fragment.planresponse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;
import net.norbenix.view.HorizontalListView;

public class PlanDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; a null value marks the bindings as already cleared.
   */
  private PlanDetailFragment target;

  @UiThread
  public PlanDetailFragment_ViewBinding(PlanDetailFragment target, View source) {
    this.target = target;

    // The string names the field, so an error about a missing or mismatched view can say which
    // binding failed.
    target.ryBack = Utils.findRequiredViewAsType(source, R.id.ry_plan_back, "field 'ryBack'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_plan_detail_name, "field 'tvName'", TextView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_plan_detail_dept, "field 'tvDept'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_plan_detail_time, "field 'tvTime'", TextView.class);
    target.tvAbstract = Utils.findRequiredViewAsType(source, R.id.tv_plan_detail_content, "field 'tvAbstract'", TextView.class);
    target.tvPlanName = Utils.findRequiredViewAsType(source, R.id.tv_plan_name, "field 'tvPlanName'", TextView.class);
    target.lyDetailContent = Utils.findRequiredViewAsType(source, R.id.ly_detail_content, "field 'lyDetailContent'", LinearLayout.class);
    target.hlPlanDetail = Utils.findRequiredViewAsType(source, R.id.hl_plan_detail, "field 'hlPlanDetail'", HorizontalListView.class);
    target.ivLookAll = Utils.findRequiredViewAsType(source, R.id.iv_look_all, "field 'ivLookAll'", ImageView.class);
    target.rlStartplan = Utils.findRequiredViewAsType(source, R.id.rl_startplan, "field 'rlStartplan'", RelativeLayout.class);
    target.tvStartplan = Utils.findRequiredViewAsType(source, R.id.tv_startplan, "field 'tvStartplan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlanDetailFragment target = this.target;
    // A second unbind call throws, because the fragment reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryBack = null;
    target.tvName = null;
    target.tvDept = null;
    target.tvTime = null;
    target.tvAbstract = null;
    target.tvPlanName = null;
    target.lyDetailContent = null;
    target.hlPlanDetail = null;
    target.ivLookAll = null;
    target.rlStartplan = null;
    target.tvStartplan = null;
  }
}
