/*
 * Binds MeActivity's name and number labels from a root view and clears them on unbind; a repeated
 * unbind throws IllegalStateException.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class MeActivity_ViewBinding implements Unbinder {
  public MeActivity target;

  public MeActivity_ViewBinding(MeActivity target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMob = Utils.findRequiredViewAsType(source, R.id.tv_mob, "field 'tvMob'", TextView.class);
  }

  @Override
  public void unbind() {
    MeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvMob = null;
  }
}
