package app.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.AppUtils;

import common.validation.VerifyCodeValidator;

import io.gos.app.puser.ui.LoginActivity;

/**
 * Keeps the login button and the clear icon in step with the verify code field.
 */
public class LoginCodeWatcher implements TextWatcher {

    public final LoginActivity activity; 

    public LoginCodeWatcher(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The verify code must be exactly 4 characters long and pass validation
        activity.vcodeValid = AppUtils.isNotEmpty(s) && s.toString().length() == 4 && VerifyCodeValidator.validate(s.toString());
        // phoneValid holds whether the phone is valid (set by LoginPhoneWatcher); both checks
        // must pass to enable login.
        if (activity.phoneValid && activity.vcodeValid) {
            activity.btnLogin.setEnabled(true);
            activity.btnLogin.setClickable(true);
        } else {
            activity.btnLogin.setEnabled(false);
            activity.btnLogin.setClickable(false);
        }
        // The clear icon depends only on the field having text, even if the code is invalid.
        if (AppUtils.isNotEmpty(s)) {
            activity.ivClearVcode.setVisibility(View.VISIBLE);
        } else {
            activity.ivClearVcode.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
