/*
 * Validates the verify code on each edit and stores the result in vcodeValid, then recomputes
 * btnGive from that flag and mobileValid, which GiveTicketMobileWatcher maintains. The two
 * watchers share state only through GiveTicketActivity, so neither needs the other field's text.
 */
package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;

import common.validation.VerifyCodeValidator;

import io.gos.app.puser.ui.GiveTicketActivity;

/**
 * Keeps the give button in step with the verify code field; the button is usable only when
 * vcodeValid and activity.mobileValid are both true.
 */
public class GiveTicketVcodeWatcher implements TextWatcher {

    public final GiveTicketActivity activity;
    
    public GiveTicketVcodeWatcher(GiveTicketActivity giveTicketActivity) {
        activity = giveTicketActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The verify code must be exactly 4 characters long and pass validation
        activity.vcodeValid = AppUtils.isNotEmpty(charSequence) && charSequence.toString().length() == 4 && VerifyCodeValidator.validate(charSequence.toString());
        // For example, "1234" passes. "12a4" has the right length but fails validate. "123" fails
        // on length before validate runs.
        if (activity.mobileValid && activity.vcodeValid) {
            // Enabled and clickable are always set together, so neither can drift from the other.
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

}
