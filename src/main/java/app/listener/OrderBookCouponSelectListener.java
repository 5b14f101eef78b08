/*
 * Click handler for a coupon row. It moves the single selection to the row, stores the coupon's id
 * and amount on OrderBookActivity, requests a new price and closes the coupon dialog.
 */
package app.listener;

import android.view.View;

import io.gos.app.puser.ui.OrderBookActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public final class OrderBookCouponSelectListener implements View.OnClickListener {
    public final OrderBookActivity.CouponAdapter adapter;
    public final JSONObject item;

    public OrderBookCouponSelectListener(OrderBookActivity.CouponAdapter adapter, JSONObject item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        OrderBookActivity.CouponAdapter adapter = this.adapter;
        JSONObject item = this.item;
        int pos = ((Integer) view.getTag()).intValue();
        int oldIndex = adapter.selectedPos;
        // Tapping the row that is already selected leaves the coupon and the dialog unchanged.
        if (pos != oldIndex) {
            adapter.selectedPos = pos;
            adapter.notifyItemChanged(oldIndex);
            adapter.notifyItemChanged(adapter.selectedPos);
            adapter.activity.couponCode = item.optString("id");
            // tmpl.val is parsed as a double and rounded half-up to 2 places, so "12.345" becomes
            // 12.35. A missing tmpl throws NullPointerException, and an empty or non-numeric val
            // throws NumberFormatException.
            adapter.activity.couponAmount = BigDecimal.valueOf(Double.parseDouble(item.optJSONObject("tmpl").optString("val"))).setScale(2, RoundingMode.HALF_UP);
            adapter.activity.requestPrice();
            adapter.activity.couponDialog.cancel();
        }
    }
}
