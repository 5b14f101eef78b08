package app.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.AppUtils;

import org.apache.commons.lang3.math.NumberUtils;

import io.gos.app.puser.ui.MobChangeActivity;

public class MobChangeVcodeWatcher implements TextWatcher {
    public final MobChangeActivity activity;

    public MobChangeVcodeWatcher(MobChangeActivity activity) {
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
        // Valid only at exactly 4 characters and when both AppUtils.isNotEmpty and NumberUtils.isDigits
        // accept it; a 3- or 5-character entry stays invalid.
        activity.vcodeValid = AppUtils.isNotEmpty(s) && s.toString().length() == 4 && NumberUtils.isDigits(s.toString());
        // Recomputed from both flags on every edit, matching the phone watcher.
        if (activity.phoneValid && activity.vcodeValid) {
            activity.btnChange.setEnabled(true);
            this.activity.btnChange.setClickable(true);
        } else {
            activity.btnChange.setEnabled(false);
            this.activity.btnChange.setClickable(false);
        }
        // Show the clear button only while a code is entered.
        if (AppUtils.isNotEmpty(s)) {
            this.activity.ivClearVcode.setVisibility(View.VISIBLE);
        } else {
            this.activity.ivClearVcode.setVisibility(View.GONE);
        }
    }
}
