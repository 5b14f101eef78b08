/*
 * Starts the Alipay payment for a ticket purchase, using the purchase screen held by the
 * BuyCallback as the SDK's host activity; the result map that payV2 returns is dropped.
 */
package app.base.core.common.ui;

import com.alipay.sdk.app.PayTask;

import io.gos.app.puser.ui.TicketBuyActivity;

/**
 * Runs the Alipay payment off the main thread. The status check is already queued by the caller.
 */
public final class TicketBuyAlipayTask implements Runnable {
    public final TicketBuyActivity.BuyCallback owner;
    public final String orderInfo;

    public TicketBuyAlipayTask(TicketBuyActivity.BuyCallback owner, String orderInfo) {
        this.owner = owner;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        // true asks the SDK to show its own loading view; the call returns only when the payment
        // flow ends.
        new PayTask(this.owner.activity).payV2(this.orderInfo, true);
    }
}
