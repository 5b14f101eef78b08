package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.TicketBuyActivity.TicketBuyDialog;

public final class TicketBuyExitDialogListener implements DialogInterface.OnClickListener {
    public final TicketBuyDialog owner;

    public TicketBuyExitDialogListener(TicketBuyDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Finishes the activity without setting a result or cancelling the dialog.
        this.owner.activity.finish();
    }
}
