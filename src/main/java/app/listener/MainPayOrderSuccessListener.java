/*
 * Button handler tied to MainActivity's PayOrderCallback. The owner is kept only to reach its
 * activity, so the click updates the main screen rather than the callback.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.MainActivity.PayOrderCallback;

public final class MainPayOrderSuccessListener implements DialogInterface.OnClickListener {
    public final PayOrderCallback owner;

    public MainPayOrderSuccessListener(PayOrderCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Refreshes the now orders; the dialog is not cancelled and the activity stays open.
        this.owner.activity.refreshNowOrders();
    }
}
