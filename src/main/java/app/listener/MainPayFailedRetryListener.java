/*
 * Retry button of MainActivity's pay status dialog. It starts a new pay status lookup and then
 * closes the clicked dialog, so the result of the lookup has to be shown by whatever handles
 * queryPayStatus.
 */
package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.MainActivity.PayStatusCallback;

public final class MainPayFailedRetryListener implements DialogInterface.OnClickListener {
    public final PayStatusCallback owner;

    public MainPayFailedRetryListener(PayStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Queries the pay status, then cancels the dialog; the activity is not finished.
        this.owner.activity.queryPayStatus();
        dialog.cancel();
    }
}
