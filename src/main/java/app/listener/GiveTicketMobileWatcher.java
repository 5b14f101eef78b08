/*
 * Watches the recipient's mobile field on the give-ticket screen. Together with
 * GiveTicketVcodeWatcher it keeps btnGive usable only while both activity flags hold. Each watcher
 * updates its own flag and then re-evaluates both, so the button follows the latest edit in either
 * field.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.http.callback.PhoneValidator;

import app.util.AppUtils;

import io.gos.app.puser.ui.GiveTicketActivity;

public class GiveTicketMobileWatcher implements TextWatcher {
	public final GiveTicketActivity activity;

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// mobileValid is true only for non-empty text that PhoneValidator.isValid accepts.
		activity.mobileValid = AppUtils.isNotEmpty(charSequence) && PhoneValidator.isValid(charSequence.toString());
		// Enabled and clickable change together and need both flags, so an edit that fails
		// validation disables the button again.
		if (activity.mobileValid && activity.vcodeValid) {
			// For example, "13812345678" sets mobileValid; deleting one digit makes it false, and
			// the else branch then disables the button.
			activity.btnGive.setEnabled(true);
			activity.btnGive.setClickable(true);
		} else {
			activity.btnGive.setEnabled(false);
			activity.btnGive.setClickable(false);
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	public GiveTicketMobileWatcher(final GiveTicketActivity activity) {
		this.activity = activity;
	}
}
