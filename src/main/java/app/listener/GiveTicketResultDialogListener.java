/*
 * Dialog button handler that ends the activity held by GiveCallback with RESULT_OK, whichever
 * button was pressed.
 */
package app.listener;

import android.app.Activity;
import android.content.DialogInterface;

import io.gos.app.puser.ui.GiveTicketActivity.GiveCallback;

public final class GiveTicketResultDialogListener implements DialogInterface.OnClickListener {
    public final GiveCallback owner;

    public GiveTicketResultDialogListener(GiveCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Returned to the caller that started this activity for a result.
        this.owner.activity.setResult(Activity.RESULT_OK);
        // finish() comes after setResult, so the result is already in place when the activity
        // closes.
        this.owner.activity.finish();
    }
}
