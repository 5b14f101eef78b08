/*
 * Pays a booking through the Alipay SDK and sends the SDK's result map back through the activity's
 * handler. The receiver tells this result apart by what == 3001 and finds the map in obj.
 */
package app.listener;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import io.gos.app.puser.ui.OrderBookActivity;

import java.util.Map;

/**
 * Runs the Alipay payment off the main thread and hands its result to the booking screen's
 * handler as message 3001.
 */
public final class AlipayTask implements Runnable {
    public final OrderBookActivity.BookCallback owner;
    public final String orderInfo;

    public AlipayTask(OrderBookActivity.BookCallback owner, String orderInfo) {
        this.owner = owner;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void run() {
        // true makes the SDK show its own loading view; payV2 returns only when the payment flow
        // ends.
        Map<String, String> result = new PayTask(this.owner.activity).payV2(this.orderInfo, true);
        Message msg = new Message();
        msg.what = 3001;
        msg.obj = result;
        this.owner.activity.handler.sendMessage(msg);
    }
}
