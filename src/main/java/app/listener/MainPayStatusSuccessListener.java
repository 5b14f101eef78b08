/*
 * Button handler tied to MainActivity's PayStatusCallback. It runs the same refresh as
 * MainPayOrderSuccessListener, but from the pay status path instead of the order payment path.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.MainActivity.PayStatusCallback;

public final class MainPayStatusSuccessListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public MainPayStatusSuccessListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Refreshes the now orders; the dialog is not cancelled and the activity stays open.
        this.owner.activity.refreshNowOrders();
    }
}
