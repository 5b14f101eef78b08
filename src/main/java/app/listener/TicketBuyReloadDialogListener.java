/*
 * Dialog button handler that asks the activity held by PayStatusCallback to check the pay result
 * again, then cancels the dialog.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.TicketBuyActivity.PayStatusCallback;

public final class TicketBuyReloadDialogListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public TicketBuyReloadDialogListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.checkPayResult();
        dialog.cancel();
    }
}
