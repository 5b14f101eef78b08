package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;

import app.http.callback.PhoneValidator;

import io.gos.app.puser.ui.MobChangeActivity;

/**
 * All work happens in onTextChanged; the before and after callbacks do nothing.
 */
public class MobChangeInputWatcher implements TextWatcher {
    public final MobChangeActivity activity;

    public MobChangeInputWatcher(MobChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        MobChangeActivity mobChangeActivity = this.activity;
        boolean valid = false;
        if (AppUtils.isNotEmpty(s) && PhoneValidator.isValid(s.toString())) {
            valid = true;
        }
        // phoneValid is kept on the activity so the code watcher, which applies the same rule,
        // uses the latest phone result.
        mobChangeActivity.phoneValid = valid;
        MobChangeActivity changeActivity = this.activity;
        // The button is only usable once both the phone number and the code are valid.
        if (changeActivity.phoneValid && changeActivity.vcodeValid) {
            // Enabled and clickable are always set together.
            changeActivity.btnChange.setEnabled(true);
            this.activity.btnChange.setClickable(true);
            return;
        }
        changeActivity.btnChange.setEnabled(false);
        this.activity.btnChange.setClickable(false);
    }
}
