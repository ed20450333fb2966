/*
 * Looks up four views of the basic-information layout by id and assigns them to the fragment's
 * fields, then nulls them on unbind. Each lookup needs a view with that id and type and otherwise
 * throws, naming the field.
 */
package net.quamebex.androidglzn.fragment.holiday;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class BasicFragment_ViewBinding implements Unbinder {
  private BasicFragment target;

  @UiThread
  public BasicFragment_ViewBinding(BasicFragment target, View source) {
    this.target = target;

    // Field names differ from layout ids here: tv_top_bar feeds tvTitle and lv_feedback feeds lv.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_bar, "field 'tvTitle'", TextView.class);
    target.tvEventname = Utils.findRequiredViewAsType(source, R.id.tv_eventname, "field 'tvEventname'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_feedback, "field 'lv'", ListView.class);
    target.llEvent = Utils.findRequiredViewAsType(source, R.id.ll_event, "field 'llEvent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvEventname = null;
    target.lv = null;
    target.llEvent = null;
  }
}
