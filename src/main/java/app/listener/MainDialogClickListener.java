package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.MainActivity.MainLogoutDialog;

/**
 * Reacts to the logout dialog button through the owner's activity.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
	public final MainLogoutDialog owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Re-queries payment status first, then closes the dialog.
		owner.activity.queryPayStatus();
		dialog.cancel();
	}

	public MainDialogClickListener(final MainLogoutDialog owner) {
		this.owner = owner;
	}
}
