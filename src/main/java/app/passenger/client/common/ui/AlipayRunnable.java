/*
 * Pays an order from the main screen through the Alipay SDK, using the PayOrderCallback's activity
 * as the SDK's host; the owner is needed only for that activity.
 */
package app.passenger.client.common.ui;

import com.alipay.sdk.app.PayTask;

import io.gos.app.puser.ui.MainActivity;

/**
 * Runs the Alipay payment of an order on a worker thread.
 */
public final class AlipayRunnable implements Runnable {

    public final MainActivity.PayOrderCallback owner;
    public final String orderInfo;

    public AlipayRunnable(MainActivity.PayOrderCallback owner, String orderInfo) {
        this.owner = owner;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        // The result is not read: the pay status query is already queued by the caller.
        new PayTask(owner.activity).payV2(orderInfo, true);
    }

}
