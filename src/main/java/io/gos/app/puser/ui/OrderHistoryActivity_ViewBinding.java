/*
 * Binds the refresh layout and the order list of OrderHistoryActivity to its fields by resource
 * id, and unbind clears both again. A second unbind throws.
 */
package io.gos.app.puser.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jjcx.R;

public class OrderHistoryActivity_ViewBinding implements Unbinder {
  public OrderHistoryActivity target;

  public OrderHistoryActivity_ViewBinding(OrderHistoryActivity target, View source) {
    this.target = target;

    // Both views are required, so a missing id or a wrong class throws here while binding.
    target.slOrder = Utils.findRequiredViewAsType(source, R.id.sl_orders, "field 'slOrder'", SwipeRefreshLayout.class);
    target.rvOrder = Utils.findRequiredViewAsType(source, R.id.rv_orders, "field 'rvOrder'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slOrder = null;
    target.rvOrder = null;
  }
}
