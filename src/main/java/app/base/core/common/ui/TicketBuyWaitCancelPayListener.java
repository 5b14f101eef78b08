/*
 * Dialog button handler on the ticket purchase screen that posts the same pay bill cancel request
 * as TicketBuyCancelPayListener. Its TicketBuyWaitCancelPayCallback hides the shared loading
 * dialog when the request completes.
 */
package app.base.core.common.ui;

import android.content.DialogInterface;

import app.http.callback.ApiClient;
import app.listener.TicketBuyWaitCancelPayCallback;

import io.gos.app.puser.ui.TicketBuyActivity.PayStatusCallback;

public final class TicketBuyWaitCancelPayListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public TicketBuyWaitCancelPayListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancels the pay bill that is still waiting, with "biz" sent as false.
        final ApiClient request = ApiClient.create("/app/passenger/paybill/cancel");
        // paymentId is read when the button is pressed, so it must still refer to the bill that is
        // waiting.
        final ApiClient.ParamMap params = ApiClient.ParamMap.of("pid", this.owner.activity.paymentId);
        params.put("biz", Boolean.FALSE);
        request.params = params;
        request.post(new TicketBuyWaitCancelPayCallback(this.owner, this.owner.activity));
    }
}
