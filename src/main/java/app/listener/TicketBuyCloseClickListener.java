/*
 * Dialog button handler that only finishes the activity held by PayStatusCallback. No result is
 * set here, and the button index is ignored.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.TicketBuyActivity.PayStatusCallback;

public final class TicketBuyCloseClickListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public TicketBuyCloseClickListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.finish();
    }
}
