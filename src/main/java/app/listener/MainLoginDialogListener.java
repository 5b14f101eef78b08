/*
 * Opens the login screen from the main screen when the dialog button is pressed; it ignores which
 * button was used.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;

import io.gos.app.puser.ui.LoginActivity;
import io.gos.app.puser.ui.MainActivity;

public final class MainLoginDialogListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	public MainLoginDialogListener(final MainActivity activity) {
		this.activity = activity;
	}
}
