/*
 * Connects LoginActivity's five view fields to views inside a given root view and releases them
 * again. The constructor performs every lookup, and unbind undoes it exactly once.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the stated type; the quoted
    // text names the field in that message.
    target.etMob = Utils.findRequiredViewAsType(source, R.id.et_mob, "field 'etMob'", EditText.class);
    target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'etVcode'", EditText.class);
    target.btnVcode = Utils.findRequiredViewAsType(source, R.id.btn_vcode, "field 'btnVcode'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.ivClearVcode = Utils.findRequiredViewAsType(source, R.id.iv_clear_vcode, "field 'ivClearVcode'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMob = null;
    target.etVcode = null;
    target.btnVcode = null;
    target.btnLogin = null;
    target.ivClearVcode = null;
  }
}
