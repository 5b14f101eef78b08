/*
 * Attaches a hot-line row holder to its two text views found under the row's root view, and clears
 * them on unbind. Unbind works once per binding: it drops its own target reference first, so a
 * second call throws.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class MainActivity$HotLineAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  public MainActivity.HotLineAdapter.ItemViewHolder target;

  public MainActivity$HotLineAdapter$ItemViewHolder_ViewBinding(
      final MainActivity.HotLineAdapter.ItemViewHolder target, final View source) {
    this.target = target;
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'tvTarget'", TextView.class);
  }

  @Override
  public void unbind() {
    final MainActivity.HotLineAdapter.ItemViewHolder target = this.target;
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvSource = null;
    target.tvTarget = null;
  }
}
