package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.MainActivity.PayStatusCallback;

/**
 * Reacts to the "我已支付" button of the pay-status "Wait" dialog through the owner's activity.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
	public final PayStatusCallback owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Re-queries payment status first, then closes the dialog.
		owner.activity.queryPayStatus();
		dialog.cancel();
	}

	public MainDialogClickListener(final PayStatusCallback owner) {
		this.owner = owner;
	}
}
