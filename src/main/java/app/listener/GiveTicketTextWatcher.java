package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.http.callback.PhoneValidator;

import app.util.AppUtils;

import io.gos.app.puser.ui.GiveTicketActivity;

public class GiveTicketTextWatcher implements TextWatcher {
	public final GiveTicketActivity activity;

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// pending is true only for non-empty text that PhoneValidator.isValid accepts.
		activity.pending = AppUtils.isNotEmpty(charSequence) && PhoneValidator.isValid(charSequence.toString());
		// Enabled and clickable change together and need both flags, so an edit that fails
		// validation disables the button again.
		if (activity.pending && activity.pendingVcode) {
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

	public GiveTicketTextWatcher(final GiveTicketActivity activity) {
		this.activity = activity;
	}
}
