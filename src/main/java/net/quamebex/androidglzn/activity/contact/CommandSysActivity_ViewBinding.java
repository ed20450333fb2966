/*
 * Binds eight views of the command-system screen into fields of a CommandSysActivity and later
 * clears them. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any given root view. Call unbind at most once; afterwards every bound
 * field on the activity is null.
 */
package net.quamebex.androidglzn.activity.contact;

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

/**
 * 指挥系统 界面 控件绑定
 *
 */
public class CommandSysActivity_ViewBinding implements Unbinder {
  private CommandSysActivity target;

  @UiThread
  public CommandSysActivity_ViewBinding(CommandSysActivity target) {
    // Delegates with the decor view as the search root, so each id below must exist in the
    // activity's content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommandSysActivity_ViewBinding(CommandSysActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated class. The quoted
    // field name only feeds that error message.
    target.lvLeft = Utils.findRequiredViewAsType(source, R.id.lv_left, "field 'lvLeft'", ListView.class);
    target.lvRight = Utils.findRequiredViewAsType(source, R.id.lv_right, "field 'lvRight'", ListView.class);
    target.tvParent = Utils.findRequiredViewAsType(source, R.id.tv_parent_name, "field 'tvParent'", TextView.class);
    target.tvParentOrg = Utils.findRequiredViewAsType(source, R.id.tv_parentorg, "field 'tvParentOrg'", TextView.class);
    target.lvOnlineContacts = Utils.findRequiredViewAsType(source, R.id.lvContastVideo, "field 'lvOnlineContacts'", ListView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    target.ivChange = Utils.findRequiredViewAsType(source, R.id.ivChange, "field 'ivChange'", ImageView.class);
    target.rlChange = Utils.findRequiredViewAsType(source, R.id.rlChange, "field 'rlChange'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommandSysActivity target = this.target;
    // A second unbind fails here because the first call set target to null.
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
