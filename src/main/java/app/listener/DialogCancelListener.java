/*
 * Shared, stateless dialog button handler: any click cancels the dialog it came from, so the
 * single INSTANCE can be reused across dialogs.
 */
package app.listener;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
