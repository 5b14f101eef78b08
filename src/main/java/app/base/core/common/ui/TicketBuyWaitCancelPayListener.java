package app.base.core.common.ui;

import android.content.DialogInterface;

import app.http.callback.ApiClient;
import app.listener.TicketBuyHolderCallbackAlt;

import io.gos.app.puser.ui.TicketBuyActivity.TicketBuyDialog;

public final class TicketBuyWaitCancelPayListener implements DialogInterface.OnClickListener {
    public final TicketBuyDialog owner;

    public TicketBuyWaitCancelPayListener(TicketBuyDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancels the pay bill that is still waiting, with "biz" sent as false.
        final ApiClient request = ApiClient.create("/app/passenger/paybill/cancel");
        final ApiClient.ParamMap params = ApiClient.ParamMap.of("pid", this.owner.activity.paymentId);
        params.put("biz", Boolean.FALSE);
        request.params = params;
        request.post(new TicketBuyHolderCallbackAlt(this.owner, this.owner.activity));
    }
}
