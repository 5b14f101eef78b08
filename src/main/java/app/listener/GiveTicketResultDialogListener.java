package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.GiveTicketActivity.GiveTicketDialog;

public final class GiveTicketResultDialogListener implements DialogInterface.OnClickListener {
    public final GiveTicketDialog owner;

    public GiveTicketResultDialogListener(GiveTicketDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // -1 is RESULT_OK, returned to the caller that started this activity for a result.
        this.owner.activity.setResult(-1);
        this.owner.activity.finish();
    }
}
