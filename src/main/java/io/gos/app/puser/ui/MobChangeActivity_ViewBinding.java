/*
 * Assigns MobChangeActivity's two input fields, its code button, its change button and its clear
 * icon from a root view, and sets them back to null on unbind.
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

public class MobChangeActivity_ViewBinding implements Unbinder {
  public MobChangeActivity target;

  public MobChangeActivity_ViewBinding(MobChangeActivity target, View source) {
    this.target = target;

    // Every lookup throws when the id is missing or the view has another type; the quoted field
    // name appears in that message.
    target.etMob = Utils.findRequiredViewAsType(source, R.id.et_mob, "field 'etMob'", EditText.class);
    target.etVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'etVcode'", EditText.class);
    target.btnVcode = Utils.findRequiredViewAsType(source, R.id.btn_vcode, "field 'btnVcode'", TextView.class);
    target.btnChange = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'btnChange'", Button.class);
    target.ivClearVcode = Utils.findRequiredViewAsType(source, R.id.iv_clear_vcode, "field 'ivClearVcode'", ImageView.class);
  }

  @Override
  public void unbind() {
    MobChangeActivity target = this.target;
    // Checking target first makes a repeated unbind fail with an exception instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMob = null;
    target.etVcode = null;
    target.btnVcode = null;
    target.btnChange = null;
    target.ivClearVcode = null;
  }
}
