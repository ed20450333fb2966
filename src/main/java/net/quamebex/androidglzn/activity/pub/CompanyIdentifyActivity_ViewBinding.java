/*
 * Ties CompanyIdentifyActivity's four EditText fields to their layout ids and releases them.
 * ButterKnife.bind(this) in onCreate builds it against the decor view, and a missing or wrongly
 * typed view throws with the field name. unbind nulls the fields once, and a second call throws.
 */
package net.quamebex.androidglzn.activity.pub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quamebex.androidglzn.R;

public class CompanyIdentifyActivity_ViewBinding implements Unbinder {
  private CompanyIdentifyActivity target;

  @UiThread
  public CompanyIdentifyActivity_ViewBinding(CompanyIdentifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyIdentifyActivity_ViewBinding(CompanyIdentifyActivity target, View source) {
    this.target = target;

    target.etCompanyName = Utils.findRequiredViewAsType(source, R.id.etCompanyName, "field 'etCompanyName'", EditText.class);
    target.etCompanyCode = Utils.findRequiredViewAsType(source, R.id.etCompanyCode, "field 'etCompanyCode'", EditText.class);
    target.etCorporate = Utils.findRequiredViewAsType(source, R.id.etCorporate, "field 'etCorporate'", EditText.class);
    target.etCorporateIdcard = Utils.findRequiredViewAsType(source, R.id.etCorporateIdcard, "field 'etCorporateIdcard'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyIdentifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the null check above.
    this.target = null;

    target.etCompanyName = null;
    target.etCompanyCode = null;
    target.etCorporate = null;
    target.etCorporateIdcard = null;
  }
}
