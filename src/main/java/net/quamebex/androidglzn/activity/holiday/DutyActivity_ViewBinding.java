/*
 * Fills eight view fields of DutyActivity by id lookup in a root view and sets all of them to null
 * on unbind. Those fields are three list views, two text views, two relative layouts and an image
 * view. Binding happens entirely in the constructor, so the layout must be inflated first. Unbind
 * drops the target reference, and a second call throws IllegalStateException.
 */
package net.quamebex.androidglzn.activity.holiday;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class DutyActivity_ViewBinding implements Unbinder {
  private DutyActivity target;

  @UiThread
  public DutyActivity_ViewBinding(DutyActivity target) {
    // The decor view makes every lookup search the whole window rather than a single sub-layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DutyActivity_ViewBinding(DutyActivity target, View source) {
    this.target = target;

    target.lvLeft = Utils.findRequiredViewAsType(source, R.id.lv_left, "field 'lvLeft'", ListView.class);
    target.lvRight = Utils.findRequiredViewAsType(source, R.id.lv_right, "field 'lvRight'", ListView.class);
    target.tvParent = Utils.findRequiredViewAsType(source, R.id.tv_parent_name, "field 'tvParent'", TextView.class);
    target.tvParentOrg = Utils.findRequiredViewAsType(source, R.id.tv_parentorg, "field 'tvParentOrg'", TextView.class);
    // Field and id names differ here: lvOnlineContacts comes from lvContastVideo, so a rename on
    // either side must update this line.
    target.lvOnlineContacts = Utils.findRequiredViewAsType(source, R.id.lvContastVideo, "field 'lvOnlineContacts'", ListView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    target.ivChange = Utils.findRequiredViewAsType(source, R.id.ivChange, "field 'ivChange'", ImageView.class);
    target.rlChange = Utils.findRequiredViewAsType(source, R.id.rlChange, "field 'rlChange'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DutyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvLeft = null;
    target.lvRight = null;
    target.tvParent = null;
    target.tvParentOrg = null;
    target.lvOnlineContacts = null;
    target.rlParent = null;
    target.ivChange = null;
    target.rlChange = null;
  }
}
