/*
 * Tracks whether the login screen's phone field holds a valid number and keeps the login button in
 * step with it.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;

import app.http.callback.PhoneValidator;

import io.gos.app.puser.ui.LoginActivity;

public class LoginPhoneWatcher implements TextWatcher {

    public final LoginActivity activity;

    public LoginPhoneWatcher(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // phoneValid holds whether the phone number is valid; LoginCodeWatcher sets vcodeValid
        // from the code field.
        activity.phoneValid = AppUtils.isNotEmpty(charSequence) && PhoneValidator.isValid(charSequence.toString());
        // Enabled and clickable are set together from both flags, as LoginCodeWatcher does, so
        // whichever field was edited last the button reflects both; an empty field makes
        // phoneValid false and disables the button.
        if (activity.phoneValid && activity.vcodeValid) {
            activity.btnLogin.setEnabled(true);
            activity.btnLogin.setClickable(true);
        } else {
            activity.btnLogin.setEnabled(false);
            activity.btnLogin.setClickable(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
