/*
 * Text watcher that records in MobChangeActivity.phoneValid whether the text passes
 * PhoneValidator. It then enables the change button only if vcodeValid, which
 * MobChangeVcodeWatcher sets, is also true.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;

import app.http.callback.PhoneValidator;

import io.gos.app.puser.ui.MobChangeActivity;

public class MobChangeInputWatcher implements TextWatcher {
    public final MobChangeActivity activity;

    public MobChangeInputWatcher(MobChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // isNotEmpty is checked first, so PhoneValidator only sees text that this check accepts.
        boolean valid = false;
        if (AppUtils.isNotEmpty(s) && PhoneValidator.isValid(s.toString())) {
            valid = true;
        }
        activity.phoneValid = valid;
        // The button is only usable once both the phone number and the code are valid.
        if (activity.phoneValid && activity.vcodeValid) {
            activity.btnChange.setEnabled(true);
            this.activity.btnChange.setClickable(true);
            return;
        }
        // Any other state disables the button and makes it unclickable, so editing a valid number
        // into an invalid one turns it off again.
        activity.btnChange.setEnabled(false);
        this.activity.btnChange.setClickable(false);
    }
}
