/*
 * Dialog button handler on the booking screen that posts the pay bill cancel request for the
 * activity's payId. It hands the response to OrderBookCouponEmptyCallback, along with the owner
 * and its activity as context.
 */
package app.listener;

import android.content.DialogInterface;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.OrderBookActivity.PayStatusCallback;

public final class PayQuitListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public PayQuitListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancels the pay bill after the status lookup failed, with "biz" sent as false.
        final ApiClient request = ApiClient.create("/app/passenger/paybill/cancel");
        // payId is read at click time. The request carries only pid and biz.
        final ApiClient.ParamMap params = ApiClient.ParamMap.of("pid", this.owner.activity.payId);
        params.put("biz", Boolean.FALSE);
        request.params = params;
        request.post(new OrderBookCouponEmptyCallback(this.owner, this.owner.activity));
    }
}
