/*
 * Retry button of the booking screen's pay status dialog. It starts another pay status lookup on
 * OrderBookActivity and then closes the dialog it came from, the same two steps as
 * OrderBookPayWaitRetryListener.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.OrderBookActivity.PayStatusCallback;

/**
 * Same steps as the cancel click listener: query the pay status, then cancel the dialog.
 */
public final class OrderBookPayRetryListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public OrderBookPayRetryListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.queryPayStatus();
        dialog.cancel();
    }
}
