package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.MainActivity.MainLogoutDialog;

public final class MainLogoutCancelListener implements DialogInterface.OnClickListener {
    public final MainLogoutDialog owner;

    public MainLogoutCancelListener(MainLogoutDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Queries the pay status, then cancels the dialog; the activity is not finished.
        this.owner.activity.queryPayStatus();
        dialog.cancel();
    }
}
