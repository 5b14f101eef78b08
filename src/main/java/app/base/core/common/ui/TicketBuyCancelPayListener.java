/*
 * Dialog button handler on the ticket purchase screen that posts the pay bill cancel request for
 * the activity's paymentId and hands the response to TicketBuyCancelPayCallback, passing the owner
 * and its activity as context.
 */
package app.base.core.common.ui;

import android.content.DialogInterface;

import app.http.callback.ApiClient;
import app.listener.TicketBuyCancelPayCallback;

import io.gos.app.puser.ui.TicketBuyActivity.PayStatusCallback;

public final class TicketBuyCancelPayListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public TicketBuyCancelPayListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancels the pay bill after the status lookup failed, with "biz" sent as false.
        final ApiClient request = ApiClient.create("/app/passenger/paybill/cancel");
        // paymentId is read at click time, so the bill cancelled is whichever one the activity
        // holds when the button is pressed.
        final ApiClient.ParamMap params = ApiClient.ParamMap.of("pid", this.owner.activity.paymentId);
        params.put("biz", Boolean.FALSE);
        request.params = params;
        request.post(new TicketBuyCancelPayCallback(this.owner, this.owner.activity));
    }
}
