/*
 * Signs a user in with a phone number and a one-time code, using two server requests. Requesting a
 * code posts the number to the captcha endpoint, keeps the returned vinfo and starts
 * LoginVcodeTimer, which counts down on btnVcode until another code may be asked for. Signing in
 * posts vinfo, the number and the code together. On success the session values are stored through
 * AppUtils, an OrdersChanged event is posted on the default EventBus and the screen closes. Both
 * click handlers share the requesting flag, so only one request runs at a time.
 */
package io.gos.app.puser.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import app.http.model.OrdersChanged;
import app.listener.BaseActivity;
import app.listener.LoginCodeWatcher;
import app.listener.LoginPhoneWatcher;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_mob) public EditText etMob;
    @BindView(R.id.et_vcode) public EditText etVcode;

    @BindView(R.id.btn_vcode) public TextView btnVcode;
    @BindView(R.id.btn_login) public Button btnLogin;
    @BindView(R.id.iv_clear_vcode) public ImageView ivClearVcode;

    /**
     * Null until the first successful code request; the login handler and onDestroy both check for
     * null before cancelling it.
     */
    public LoginVcodeTimer countdownTimer;
    /**
     * Server token from the code request that must be sent with the login. It is reset to an empty
     * string at the start of every code request, so a stale value is not reused.
     */
    public String vInfo;
    /**
     * True from the moment a request is posted until its onComplete callback. Both click handlers
     * and the clear-code icon return early while it is set.
     */
    public boolean requesting = false;
    public boolean phoneValid = false;
    public boolean vcodeValid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Fills the @BindView fields from the decor view; they are null before this, and every
        // later line that touches a view depends on it.
        ButterKnife.bind(this, getWindow().getDecorView());

        // Prefills the number that last signed in successfully. phoneValid is true only when one
        // was stored.
        etMob.setText(AppUtils.getString(this, "app.last_user", ""));
        if(AppUtils.getString(this, "app.last_user", "").length() > 0) {
            phoneValid = true;
        }
        etMob.addTextChangedListener(new LoginPhoneWatcher(this));
        // Caps the code field at four characters, including text set from code such as a code the
        // server returns.
        etVcode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        etVcode.addTextChangedListener(new LoginCodeWatcher(this));
    }

    /**
     * Checks the number, then asks the server to send a code. The button stays disabled while the
     * request runs, and after success the timer, sized by the server's limit, drives the button
     * label.
     */
    public void onBtnVcodeClick(View v) {
        // 检查手机号格式
        if(requesting) { AppUtils.showToast(this, "正在请求中，请稍后再试");return; }

        final String mob = etMob.getText().toString();
        if(AppUtils.isEmpty(mob)) { AppUtils.showToast(this, "请填写正确的手机号");etMob.requestFocus(); return; }
        if(!PhoneValidator.isValid(mob)) { AppUtils.showToast(this, "请填写正确的手机号"); etMob.requestFocus(); return; }
        // Set before posting so that a second tap during the network call is caught by the guard
        // above.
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
                         // When the reply also carries the code itself, it is typed into the field
                         // for the user.
                         if(response.data.has("vcode")) {
                             AppUtils.showToast(LoginActivity.this, "测试环境已默认读取验证码信息");
                             etVcode.setText(response.data.optString("vcode", ""));
                         }
                         // limit is in seconds, so 60 gives a 60000 ms timer ticking every 1000
                         // ms. A missing limit reads as 0, and a zero-length CountDownTimer
                         // finishes at once, which restores the button.
                         countdownTimer  = new LoginVcodeTimer(response.data.optInt("limit")*1000, 1000, null);
                         countdownTimer.start();
                     }
                     @Override
                     public void onResult(ApiResponse response, RuntimeException e) {
                         btnVcode.setClickable(true);
                         btnVcode.setEnabled(true);
                     }
                     @Override
                     public void onComplete() {
                         // Releases the single-request guard and hides the loading indicator shown
                         // before posting.
                         requesting = false;
                         AppUtils.hideLoading();
                     }
                 });
    }

    /**
     * Checks the fields in order: number present, number valid, code present, vinfo present. It
     * stops at the first failure with a toast and focuses the field at fault. The vinfo check
     * means login is refused until a code request in this screen has succeeded.
     */
    public void onBtnLoginClick(View v) {
        if(requesting) { AppUtils.showToast(this, "正在请求中，请稍后再试");return; }

        final String mob = etMob.getText().toString();
        String vcode = etVcode.getText().toString();
        if(AppUtils.isEmpty(mob)) { AppUtils.showToast(this, "请填写手机号"); etMob.requestFocus();return; }
        if(!PhoneValidator.isValid(mob)) { AppUtils.showToast(this, "请填写正确的手机号"); etMob.requestFocus();return; }
        if(AppUtils.isEmpty(vcode)) { AppUtils.showToast(this, "请填写验证码"); etVcode.requestFocus();return; }
        if(AppUtils.isEmpty(vInfo)) { AppUtils.showToast(this, "请填写验证码"); return; }
        // Stops a running countdown and resets its label so it does not keep ticking behind the
        // login request.
        if(countdownTimer != null) {
            countdownTimer.cancel(); btnVcode.setText("获取验证码");
        }
        requesting = true;
        btnLogin.setClickable(false);
        btnLogin.setEnabled(false);
        AppUtils.showLoading(this);
        ApiClient request = ApiClient.create("/comm/user/mob/signin");
        ParamMap params = ParamMap.of("vinfo", vInfo);
        params.add("mob", mob);
        params.add("vcode", vcode);
        params.add("du", false);
        request.params = params;
        request.post(new ApiCallback(this) {
                     @Override
                     public void onSuccess(ApiResponse response) {
                         // Stores the session: token, uid and name come from the response, and the
                         // number comes from the field. app.last_user is what onCreate prefills on
                         // the next visit.
                         AppUtils.putString(LoginActivity.this, "user.token", response.data.optString("token"));
                         AppUtils.putString(LoginActivity.this, "user.id", response.data.optString("uid"));
                         AppUtils.putString(LoginActivity.this, "user.name", response.data.optString("name"));
                         AppUtils.putString(LoginActivity.this, "user.mob", mob);
                         AppUtils.putString(LoginActivity.this, "app.last_user", mob);
                         AppUtils.hideLoading();
                         // 登录成功后发出通知
                         EventBus.getDefault().post(new OrdersChanged());
                         finish();
                     }
                     @Override
                     public void onResult(ApiResponse response, RuntimeException e) {
                         btnVcode.setText("获取验证码");
                         btnVcode.setClickable(true);
                         btnVcode.setEnabled(true);
                         btnLogin.setEnabled(true);
                         btnLogin.setClickable(true);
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
     * Ignored while a request runs; otherwise it empties the code, hides this icon and disables
     * the login button.
     */
    public void onIvClearVcodeClick(View v) {
        if(requesting) { return; }
        etVcode.setText("");
        ivClearVcode.setVisibility(View.GONE);
        btnLogin.setEnabled(false);
        btnLogin.setClickable(false);
    }

    public void doOpenSLD(View v) {
        startActivity(new Intent(this, SldActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Inner timer that counts down on btnVcode once per interval and restores the button when it
     * ends. As an inner class it reaches the activity's views directly; the third constructor
     * argument is ignored.
     */
    public class LoginVcodeTimer extends CountDownTimer {

        public LoginVcodeTimer(long millisInFuture, long countDownInterval, LoginPhoneWatcher unused) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down: with 59400 ms remaining it displays 59.
            LoginActivity.this.btnVcode.setText(String.format("%d秒后重发", millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            LoginActivity.this.btnVcode.setText("获取验证码");
            LoginActivity.this.btnVcode.setClickable(true);
            LoginActivity.this.btnVcode.setEnabled(true);
        }
    }

}
