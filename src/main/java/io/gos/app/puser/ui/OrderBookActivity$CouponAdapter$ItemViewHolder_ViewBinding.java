/*
 * Binds the five views of a coupon row to an ItemViewHolder by resource ID, and clears them again
 * on unbind.
 */
package io.gos.app.puser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jjcx.R;

public class OrderBookActivity$CouponAdapter$ItemViewHolder_ViewBinding
  implements Unbinder
{
  public OrderBookActivity.CouponAdapter.ItemViewHolder holder;
  
  /**
   * findRequiredViewAsType throws if a view is missing from the row layout or has a different
   * type, so the row layout must contain all five IDs with these view classes.
   */
  public OrderBookActivity$CouponAdapter$ItemViewHolder_ViewBinding(OrderBookActivity.CouponAdapter.ItemViewHolder target, View source)
  {
    holder = target;
    holder.tvCamt = Utils.findRequiredViewAsType(source, R.id.tv_camt, "field 'tvCamt'", TextView.class);
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvIndate = Utils.findRequiredViewAsType(source, R.id.tv_indate, "field 'tvIndate'", TextView.class);
    holder.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
    holder.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
  }
  
  @Override
  public void unbind()
  {
    OrderBookActivity.CouponAdapter.ItemViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing holder before the fields makes a second unbind call fail with IllegalStateException
    // rather than clear the fields twice.
    this.holder = null;
    holder.tvCamt = null;
    holder.tvName = null;
    holder.tvIndate = null;
    holder.tvExpire = null;
    holder.ivCheck = null;
  }
}
