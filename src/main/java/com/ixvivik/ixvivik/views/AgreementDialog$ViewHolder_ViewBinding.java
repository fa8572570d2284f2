/*
 * Looks up the five widgets of an agreement dialog's view holder by id in the given root view,
 * stores them in the holder's fields, and clears them again on unbind. Each lookup is required, so
 * a missing id or a view of another type throws from the constructor.
 */
package com.ixvivik.ixvivik.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivik.ixvivik.R;

public class AgreementDialog$ViewHolder_ViewBinding implements Unbinder {
  private AgreementDialog.ViewHolder target;

  public AgreementDialog$ViewHolder_ViewBinding(AgreementDialog.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.btnDisAgree = Utils.findRequiredViewAsType(source, R.id.btn_disagree, "field 'btnDisAgree'", Button.class);
    target.btnAgree = Utils.findRequiredViewAsType(source, R.id.btn_agree, "field 'btnAgree'", Button.class);
    target.llAgreementAndPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.ll_agreement_and_privacy_policy, "field 'llAgreementAndPrivacyPolicy'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AgreementDialog.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind call throw instead of clearing the holder a
    // second time.
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.btnDisAgree = null;
    target.btnAgree = null;
    target.llAgreementAndPrivacyPolicy = null;
  }
}
