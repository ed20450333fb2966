/*
 * Connects CompanyIdentifyActivity's neighbour CmSelectActivity's annotated view fields to the
 * views of its layout and clears them again. The one-argument constructor searches the window's
 * decor view. Each lookup throws an exception naming the field if the id is missing or the view
 * has another type. unbind nulls the fields and may run only once.
 */
package net.quamebex.androidglzn.activity.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.quamebex.androidglzn.R;

public class CmSelectActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private CmSelectActivity target;

  @UiThread
  public CmSelectActivity_ViewBinding(CmSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CmSelectActivity_ViewBinding(CmSelectActivity target, View source) {
    this.target = target;

    target.lv = Utils.findRequiredViewAsType(source, R.id.ptrlv, "field 'lv'", PullToRefreshListView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.llReset = Utils.findRequiredViewAsType(source, R.id.ll_reset, "field 'llReset'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tree_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmSelectActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.etSearch = null;
    target.llSearch = null;
    target.llReset = null;
    target.tvTitle = null;
  }
}
