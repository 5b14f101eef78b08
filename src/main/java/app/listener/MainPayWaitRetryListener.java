package app.listener;

import android.content.DialogInterface;

import io.gos.app.puser.ui.MainActivity.PayStatusCallback;

/**
 * The "我已支付" button of the pay-status "Wait" dialog.
 */
public final class MainPayWaitRetryListener implements DialogInterface.OnClickListener {
	public final PayStatusCallback owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Re-queries payment status first, then closes the dialog.
		owner.activity.queryPayStatus();
		dialog.cancel();
	}

	public MainPayWaitRetryListener(final PayStatusCallback owner) {
		this.owner = owner;
	}
}
