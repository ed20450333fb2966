/*
 * Looks up eight views of a ContactFragment layout by id and assigns them to the fragment's
 * fields: three lists, two text views, two relative layouts and an image. Every lookup requires a
 * view with that id and type to exist, otherwise it throws with the quoted field name in its
 * message. unbind clears the stored target and then nulls each field, so it can run only once per
 * binding.
 */
package net.quamebex.androidglzn.fragment.holiday;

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

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  @UiThread
  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    // The quoted text is used only in the exception message when the view is missing or has the
    // wrong type.
    target.lvLeft = Utils.findRequiredViewAsType(source, R.id.lv_left, "field 'lvLeft'", ListView.class);
    target.lvRight = Utils.findRequiredViewAsType(source, R.id.lv_right, "field 'lvRight'", ListView.class);
    target.tvParent = Utils.findRequiredViewAsType(source, R.id.tv_parent_name, "field 'tvParent'", TextView.class);
    target.tvParentOrg = Utils.findRequiredViewAsType(source, R.id.tv_parentorg, "field 'tvParentOrg'", TextView.class);
    // The layout id lvContastVideo is bound to the field lvOnlineContacts, so searching by either
    // name alone will not find the other.
    target.lvOnlineContacts = Utils.findRequiredViewAsType(source, R.id.lvContastVideo, "field 'lvOnlineContacts'", ListView.class);
    target.rlParent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rlParent'", RelativeLayout.class);
    target.ivChange = Utils.findRequiredViewAsType(source, R.id.ivChange, "field 'ivChange'", ImageView.class);
    target.rlChange = Utils.findRequiredViewAsType(source, R.id.rlChange, "field 'rlChange'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call is stopped by the check above.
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
