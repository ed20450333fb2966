/*
 * Connects seven view fields of a TrafficMapActivity to views found by id inside a source view,
 * and later nulls them so the activity no longer holds those views. The one-argument constructor
 * uses the window's decor view as the source. unbind works once per binding and throws on a second
 * call.
 */
package net.quamebex.androidglzn.activity.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

import net.quamebex.androidglzn.R;

public class TrafficMapActivity_ViewBinding implements Unbinder {
  private TrafficMapActivity target;

  @UiThread
  public TrafficMapActivity_ViewBinding(TrafficMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrafficMapActivity_ViewBinding(TrafficMapActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.bmapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'bmapView'", MapView.class);
    target.lvSearchResut = Utils.findRequiredViewAsType(source, R.id.lv_search_resut, "field 'lvSearchResut'", ListView.class);
    target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'llResult'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.rlayoutSearch = Utils.findRequiredViewAsType(source, R.id.rlayoutSearch, "field 'rlayoutSearch'", RelativeLayout.class);
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'llNoData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrafficMapActivity target = this.target;
    // A null target marks bindings that were already cleared, so a repeated unbind fails loudly
    // rather than passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bmapView = null;
    target.lvSearchResut = null;
    target.llResult = null;
    target.etSearch = null;
    target.rlSearch = null;
    target.rlayoutSearch = null;
    target.llNoData = null;
  }
}
