/*
 * Looks up MainActivity's two text views, its nested scroll view and its two recycler views in a
 * root view, and assigns them to its fields. unbind clears those fields again.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Throws when no view has this id or the view is of another type, so the layout and the field
    // types must agree.
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'tvTarget'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.rvHotLine = Utils.findRequiredViewAsType(source, R.id.rv_hot_line, "field 'rvHotLine'", RecyclerView.class);
    target.rvNowOrders = Utils.findRequiredViewAsType(source, R.id.rv_now_orders, "field 'rvNowOrders'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target also serves as the bound flag: null means the bindings were already cleared, and
    // calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSource = null;
    target.tvTarget = null;
    target.scrollView = null;
    target.rvHotLine = null;
    target.rvNowOrders = null;
  }
}
