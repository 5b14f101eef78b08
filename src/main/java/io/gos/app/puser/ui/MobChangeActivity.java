/*
 * Replaces the signed-in user's phone number after checking a one-time code sent to the new
 * number. The flow follows sign-in: a code request stores vinfo and starts MobChangeVcodeTimer on
 * btnVcode, then the change request sends vinfo, the new number and the code. Both handlers reject
 * a number equal to the stored user.mob and share the requesting flag. On success the new number
 * is stored and RESULT_OK is returned, which MeActivity uses to refresh its labels.
 */
package io.gos.app.puser.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;

import com.jjcx.R;

import app.http.callback.ApiClient;
import app.http.callback.ApiClient.ApiCallback;
import app.http.callback.ApiClient.ApiResponse;
import app.http.callback.ApiClient.ParamMap;
import app.http.callback.PhoneValidator;
import app.listener.BaseActivity;
import app.listener.MobChangeInputWatcher;
import app.listener.MobChangeVcodeWatcher;

import java.util.Locale;

public class MobChangeActivity extends BaseActivity {

    @BindView(R.id.et_mob) public EditText etMob;
    @BindView(R.id.et_vcode) public EditText etVcode;

    @BindView(R.id.btn_vcode) public TextView btnVcode;
    @BindView(R.id.btn_change) public Button btnChange;
    @BindView(R.id.iv_clear_vcode) public ImageView ivClearVcode;

    /**
     * Null until a code request succeeds; it is checked for null before every cancel.
     */
    public MobChangeVcodeTimer countdownTimer;
    /**
     * vinfo from the latest code request. It is reset to an empty string as each new request
     * begins, and the change cannot be sent without it.
     */
    public String vInfo;
    /**
     * Set while a request is in flight and cleared in onComplete.
     */
    public boolean requesting = false;
    public boolean phoneValid = false;
    public boolean vcodeValid = false;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mob_change);

        ButterKnife.bind(this, getWindow().getDecorView());

        etMob.addTextChangedListener(new MobChangeInputWatcher(this));
        // Limits the code field to four characters.
        etVcode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        etVcode.addTextChangedListener(new MobChangeVcodeWatcher(this));
    }

    /**
     * Checks the number in three steps before the busy check: it must be present, valid, and
     * different from the stored user.mob. With no stored number the comparison is with an empty
     * string, so any valid number passes.
     */
    public void onBtnVcodeClick(View v) {
        final String mob = etMob.getText().toString();
        if(AppUtils.isEmpty(mob)) { AppUtils.showToast(this, "请填写正确的手机号");etMob.requestFocus(); return; }
        if(!PhoneValidator.isValid(mob)) { AppUtils.showToast(this, "请填写正确的手机号"); etMob.requestFocus(); return; }
        if(mob.equals(AppUtils.getString(this, "user.mob", ""))) { // 新旧手机号一致
            AppUtils.showToast(this, "新手机号与当前手机号一致"); etMob.requestFocus(); return;
        }

        if(requesting) { AppUtils.showToast(this, "正在请求中，请稍后再试");return; }
        // Claimed before posting, so repeated taps during the call are caught by the guard above.
        requesting = true;
        btnVcode.setClickable(false);
        btnVcode.setEnabled(false);
        vInfo = "";
        AppUtils.showLoading(this);
        ApiClient request = ApiClient.create("/comm/base/mobile/captcha");
        ParamMap params = ParamMap.of("type", "Login");
        params.add("mobile", mob);
        request.params = params;
        request.post(new ApiCallback(this) {
                     @Override
                     public void onSuccess(ApiResponse response) {
                         vInfo = response.data.optString("vinfo");
                         // When the server includes the code in its reply, it is filled in for the
                         // user.
                         if(response.data.has("vcode")) {
                             AppUtils.showToast(MobChangeActivity.this, "测试环境已默认读取验证码信息");
                             etVcode.setText(response.data.optString("vcode", ""));
                         }
                         // limit counts seconds, so 60 gives 60000 ms with one-second ticks. A
                         // missing limit gives 0, and the timer finishes immediately, re-enabling
                         // the button.
                         countdownTimer  = new MobChangeVcodeTimer(response.data.optInt("limit")*1000, 1000, null);
                         countdownTimer.start();
                     }
                     @Override
                     public void onResult(ApiResponse response, RuntimeException e) {
                         btnVcode.setClickable(true);
                         btnVcode.setEnabled(true);
                     }
                     @Override
                     public void onComplete() {
                         requesting = false;
                         AppUtils.hideLoading();
                     }
                 });
    }

    /**
     * Validation runs before the busy check, so invalid input gets its own toast even while a
     * request is pending. A missing vinfo means no code has been requested in this screen yet.
     */
    public void onBtnChangeClick(View v) {
        String mob = etMob.getText().toString();
        String vcode = etVcode.getText().toString();
        if(AppUtils.isEmpty(mob)) { AppUtils.showToast(this, "请填写手机号"); etMob.requestFocus(); return; }
        if(!PhoneValidator.isValid(mob)) { AppUtils.showToast(this, "请填写正确的手机号"); etMob.requestFocus(); return; }
        if(mob.equals(AppUtils.getString(this, "user.mob", ""))) { // 新旧手机号一致
            AppUtils.showToast(this, "新手机号与当前手机号一致"); etMob.requestFocus(); return;
        }
        if(AppUtils.isEmpty(vcode)) { AppUtils.showToast(this, "请填写验证码"); etVcode.requestFocus(); return; }
        if(AppUtils.isEmpty(vInfo)) { AppUtils.showToast(this, "请填写验证码"); return; }

        if(requesting) { AppUtils.showToast(this, "正在请求中，请稍后再试");return; }
        // Stops the resend countdown so it does not keep rewriting btnVcode while the change is
        // being sent.
        if(countdownTimer != null) {
            countdownTimer.cancel(); btnVcode.setText("获取验证码");
        }

        requesting = true;
        btnChange.setClickable(false);
        btnChange.setEnabled(false);
        AppUtils.showLoading(this);
        ApiClient request = ApiClient.create("/comm/user/mob/change");
        ParamMap params = ParamMap.of("vinfo", vInfo);
        params.add("mob", mob);
        params.add("vcode", vcode);
        request.params = params;
        request.post(new ApiCallback(this) {
                     @Override
                     public void onSuccess(ApiResponse response) {
                         // Updates both the current number and the number prefilled on the login
                         // screen, so a later sign-in starts with the new one.
                         AppUtils.putString(MobChangeActivity.this, "user.mob", mob);
                         AppUtils.putString(MobChangeActivity.this, "app.last_user", mob);
                         // RESULT_OK is the signal that makes MeActivity reload its labels.
                         setResult(RESULT_OK);
                         finish();
                     }
                     @Override
                     public void onResult(ApiResponse response, RuntimeException e) {
                         btnVcode.setText("获取验证码");
                         btnVcode.setClickable(true);
                         btnVcode.setEnabled(true);
                         btnChange.setEnabled(true);
                         btnChange.setClickable(true);
                         etVcode.setText("");
                     }
                     @Override
                     public void onComplete() {
                         requesting = false;
                         AppUtils.hideLoading();
                     }
                 });
    }

    /**
     * Does nothing while a request runs; otherwise it clears the code, hides the icon and disables
     * the change button.
     */
    public void onIvClearVcodeClick(View v) {
        if(requesting) { return; }
        etVcode.setText("");
        ivClearVcode.setVisibility(View.GONE);
        btnChange.setEnabled(false);
        btnChange.setClickable(false);
    }

    public void toBack(View v) {
        // An explicit RESULT_CANCELED makes MeActivity skip its refresh.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its callbacks stop touching btnVcode after the screen is
        // destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Inner timer that writes the remaining seconds to btnVcode on each tick and restores the
     * button at the end. The third constructor argument is not used.
     */
    public class MobChangeVcodeTimer extends CountDownTimer {

        public MobChangeVcodeTimer(long millisInFuture, long countDownInterval, MobChangeInputWatcher unused) {
            super(millisInFuture, countDownInterval);
        }

        @Override public void onTick(long millisUntilFinished) {
            // Locale.CHINA fixes the number format. Remaining time is rounded down, so 59400 ms
            // shows 59.
            MobChangeActivity.this.btnVcode.setText(String.format(Locale.CHINA, "%d秒后重发", (millisUntilFinished/1000)));
        }

        @Override public void onFinish() {
            MobChangeActivity.this.btnVcode.setText("获取验证码");
            MobChangeActivity.this.btnVcode.setClickable(true);
            MobChangeActivity.this.btnVcode.setEnabled(true);
        }

    }
}
