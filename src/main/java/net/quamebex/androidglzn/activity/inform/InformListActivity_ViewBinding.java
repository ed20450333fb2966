/*
 * Binds the activity's @BindView fields to views under a given root, by default the window's decor
 * view. The two-argument constructor looks each id up with Utils.findRequiredViewAsType, which
 * fails when a view is missing or has another type, and assigns it to the matching field. unbind
 * sets those same fields to null and drops the target, so a second call throws
 * IllegalStateException.
 */
package net.quamebex.androidglzn.activity.inform;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class InformListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private InformListActivity target;

  @UiThread
  public InformListActivity_ViewBinding(InformListActivity target) {
    // Uses the decor view as root, so the activity's content view must already be set; init binds
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformListActivity_ViewBinding(InformListActivity target, View source) {
    this.target = target;

    // Each lookup passes a field description for the failure message; the fields are usable only
    // once this constructor returns.
    target.tvStart2 = Utils.findRequiredViewAsType(source, R.id.event_start_date2, "field 'tvStart2'", TextView.class);
    target.tvEnd2 = Utils.findRequiredViewAsType(source, R.id.event_end_date2, "field 'tvEnd2'", TextView.class);
    target.gvType = Utils.findRequiredViewAsType(source, R.id.gvType, "field 'gvType'", GridView.class);
    target.lyLevel = Utils.findRequiredViewAsType(source, R.id.lyLevel, "field 'lyLevel'", LinearLayout.class);
    target.tabline = Utils.findRequiredViewAsType(source, R.id.tabline, "field 'tabline'", LinearLayout.class);
    target.lyArea = Utils.findRequiredViewAsType(source, R.id.lyArea, "field 'lyArea'", LinearLayout.class);
    target.tvProvince = Utils.findRequiredViewAsType(source, R.id.tvProvince, "field 'tvProvince'", TextView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", ImageButton.class);
    target.lyDate1 = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'lyDate1'", LinearLayout.class);
    target.lyDate2 = Utils.findRequiredViewAsType(source, R.id.ll_date2, "field 'lyDate2'", LinearLayout.class);
    target.lyInform = Utils.findRequiredViewAsType(source, R.id.lyInform, "field 'lyInform'", LinearLayout.class);
    target.lyPrewarn = Utils.findRequiredViewAsType(source, R.id.lyPrewarn, "field 'lyPrewarn'", LinearLayout.class);
    target.lldetailSearch = Utils.findRequiredViewAsType(source, R.id.ll_detail_search, "field 'lldetailSearch'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformListActivity target = this.target;
    // Clearing target first makes any repeated unbind fail instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the annotated fields are reset; views the activity found through findViewById are left
    // alone.
    target.tvStart2 = null;
    target.tvEnd2 = null;
    target.gvType = null;
    target.lyLevel = null;
    target.tabline = null;
    target.lyArea = null;
    target.tvProvince = null;
    target.btnAdd = null;
    target.lyDate1 = null;
    target.lyDate2 = null;
    target.lyInform = null;
    target.lyPrewarn = null;
    target.lldetailSearch = null;
  }
}
