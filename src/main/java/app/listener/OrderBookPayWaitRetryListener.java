/*
 * Used while the booking payment is still pending. It asks OrderBookActivity to query the pay
 * status again and closes the clicked dialog, in the same order as OrderBookPayRetryListener.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.OrderBookActivity.PayStatusCallback;

/**
 * Queries the pay status, then cancels the dialog; the activity is not finished here.
 */
public final class OrderBookPayWaitRetryListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public OrderBookPayWaitRetryListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.queryPayStatus();
        dialog.cancel();
    }
}
