/*
 * Dialog button handler whose click finishes the activity reached through PayStatusCallback. It
 * sets no result and does not cancel the dialog itself.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.TicketBuyActivity.PayStatusCallback;

public final class TicketBuyFinishClickListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public TicketBuyFinishClickListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.finish();
    }
}
