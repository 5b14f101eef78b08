package app.listener;

import android.text.Editable;
import android.text.TextWatcher;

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
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        MobChangeActivity mobChangeActivity = this.activity;
        // Valid only at exactly 4 characters and when both AppUtils.isNotEmpty and NumberUtils.isDigits
        // accept it; a 3- or 5-character entry stays invalid.
        mobChangeActivity.vcodeValid = AppUtils.isNotEmpty(s) && s.toString().length() == 4 && NumberUtils.isDigits(s.toString());
        MobChangeActivity changeActivity = this.activity;
        // Recomputed from both flags on every edit, matching the phone watcher.
        if (changeActivity.phoneValid && changeActivity.vcodeValid) {
            changeActivity.btnChange.setEnabled(true);
            this.activity.btnChange.setClickable(true);
        } else {
            changeActivity.btnChange.setEnabled(false);
            this.activity.btnChange.setClickable(false);
        }
        // Show the clear button only while a code is entered.
        if (AppUtils.isNotEmpty(s)) {
            // 0 is View.VISIBLE; 8 is View.GONE.
            this.activity.ivClearVcode.setVisibility(0);
        } else {
            this.activity.ivClearVcode.setVisibility(8);
        }
    }
}
