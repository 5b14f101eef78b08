/*
 * Lets the signed-in passenger give a ticket to another mobile number after confirming with an SMS
 * code. onCreate reads the ticket as JSON from the intent's data extra. onBtnVcodeClick asks for a
 * Give captcha sent to the user's own stored mobile, keeps the returned vinfo and starts a
 * CaptchaTimer that relabels the code button each second. onBtnGiveClick then posts vinfo, the
 * target mobile, the code and the ticket id. The busy flag is shared by both requests so only one
 * runs at a time, and each callback's onComplete clears it.
 */
package io.gos.app.puser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;
import app.common.InflateUtils;

import com.jjcx.R;

import app.http.callback.ApiClient;
import app.http.callback.PhoneValidator;
import app.listener.BaseActivity;
import app.listener.GiveTicketVcodeWatcher;
import app.listener.GiveTicketResultDialogListener;
import app.listener.GiveTicketMobileWatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveTicketActivity extends BaseActivity {
    @BindView(R.id.tv_line)
    public TextView tvLine;
    @BindView(R.id.tv_tsno)
    public TextView tvTsno;
    @BindView(R.id.et_mob)
    public EditText etMob;
    @BindView(R.id.et_code)
    public EditText etVcode;
    @BindView(R.id.btn_vcode)
    public TextView btnVcode;
    @BindView(R.id.btn_give)
    public Button btnGive;
    public CaptchaTimer captchaTimer;
    public JSONObject ticket;
    public String vinfo;
    /**
     * vinfo stays empty until a captcha request succeeds, and onBtnGiveClick refuses to send
     * without it.
     */
    public boolean busy = false,
            mobileValid = false,
            vcodeValid = false;

    /**
     * Checks run in order: busy, empty mobile, mobile format, empty code, then vinfo. The first
     * failure shows a toast and stops, and the mobile and code checks also move focus to the field
     * at fault.
     */
    public void onBtnGiveClick(View view) {
        if (busy) {
            AppUtils.showToast(this, "正在请求中，请稍后再试");
            return;
        }
        String mobile, vcode;
        mobile = etMob.getText().toString();
        vcode = etVcode.getText().toString();
        if (AppUtils.isEmpty(mobile)) {
            AppUtils.showToast(this, "请填写手机号");
            etMob.requestFocus();
            return;
        }
        if (!PhoneValidator.isValid(mobile)) {
            AppUtils.showToast(this, "请填写正确的手机号");
            etMob.requestFocus();
            return;
        }
        if (AppUtils.isEmpty(vcode)) {
            AppUtils.showToast(this, "请填写验证码");
            etVcode.requestFocus();
            return;
        }
        if (AppUtils.isEmpty(vinfo)) {
            AppUtils.showToast(this, "请填写验证码");
            return;
        }
        // A running countdown is stopped and the code button's label reset before sending, so no
        // later tick rewrites the label.
        if (captchaTimer != null) {
            captchaTimer.cancel();
            btnVcode.setText("获取验证码");
        }
        busy = true;
        // Both setClickable and setEnabled are turned off to block a second submission;
        // GiveCallback.onResult is where they are turned back on.
        btnGive.setClickable(false);
        btnGive.setEnabled(false);
        AppUtils.showDefaultLoading(this);
        ApiClient request = ApiClient.create("/app/passenger/group/give");
        ApiClient.ParamMap params = ApiClient.ParamMap.of("vinfo", vinfo);
        params.add("mob", mobile);
        params.add("vcode", vcode);
        params.add("id", ticket.optString("id"));
        request.params = params;
        request.post(new GiveCallback(this));
    }

    /**
     * The group/give reply. Its result dialog reaches the activity through it.
     */
    public class GiveCallback extends ApiClient.ApiCallback {
        public final GiveTicketActivity activity;

        public GiveCallback(GiveTicketActivity activity) {
            super(activity);
            this.activity = activity;
        }

                    @Override
                    public void onSuccess(ApiClient.ApiResponse data) {
                        AppUtils.hideLoading();
                        // onSuccess itself does not re-enable the buttons. The confirm dialog's
                        // listener receives this callback rather than the activity.
                        AppUtils.showConfirmDialog(GiveTicketActivity.this, false, "提示", "赠送成功", new GiveTicketResultDialogListener(this));
                    }

                    @Override
                    public void onResult(ApiClient.ApiResponse data, RuntimeException err) {
                        AppUtils.hideLoading();
                        if (data != null) {
                            AppUtils.showDialog(GiveTicketActivity.this, "提示", data.code + ":" + data.msg);
                        } else {
                            AppUtils.showDialog(GiveTicketActivity.this, "提示", "赠送失败");
                        }
                        btnVcode.setText("获取验证码");
                        btnVcode.setClickable(true);
                        btnVcode.setEnabled(true);
                        btnGive.setEnabled(true);
                        btnGive.setClickable(true);
                        etVcode.setText("");
                    }

                    @Override
                    public void onComplete() {
                        busy = false;
                    }

    }

    public void onBtnVcodeClick(View view) {
        if (busy) {
            AppUtils.showToast(this, "正在请求中，请稍后再试");
            return;
        }
        // vinfo is cleared before the request, so a failed captcha request leaves no older vinfo
        // for onBtnGiveClick to send.
        busy = true;
        btnVcode.setClickable(false);
        btnVcode.setEnabled(false);
        vinfo = "";
        AppUtils.showDefaultLoading(this);
        ApiClient request = ApiClient.create("/comm/base/mobile/captcha");
        ApiClient.ParamMap params = ApiClient.ParamMap.of("type", "Give");
        // The code goes to the mobile stored under user.mob, not to the number typed in etMob.
        params.add("mobile", AppUtils.getPreference(this, "user.mob", ""));
        request.params = params;
        request.post(new ApiClient.ApiCallback(this) {
                    @Override
                    public void onSuccess(ApiClient.ApiResponse data) {
                        vinfo = data.data.optString("vinfo");
                        // When the reply includes vcode, it is filled into the code field and a
                        // toast announces it.
                        if (data.data.has("vcode")) {
                            AppUtils.showToast(GiveTicketActivity.this, "测试环境已默认读取验证码信息");
                            etVcode.setText(data.data.optString("vcode", ""));
                        }
                        // limit is in seconds: limit 60 gives a 60000 ms countdown ticking every
                        // 1000 ms. A missing limit reads as 0, and the timer finishes at once and
                        // re-enables the button.
                        captchaTimer = new CaptchaTimer(data.data.optInt("limit") * 1000, 1000, null);
                        captchaTimer.start();
                    }

                    @Override
                    public void onResult(ApiClient.ApiResponse data, RuntimeException err) {
                        btnVcode.setClickable(true);
                        btnVcode.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        busy = false;
                        AppUtils.hideLoading();
                    }

                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_ticket);
        ButterKnife.bind(this, this.getWindow().getDecorView());
        try {
            // A data extra that is not valid JSON shows a dialog, sets RESULT_CANCELED and closes
            // the screen before any view is filled.
            ticket = new JSONObject(this.getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            AppUtils.showDialog(this, "提示", "数据解析失败");
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
            return;
        }
        // The line name is used only when line is present and not JSON null; otherwise the
        // fallback text is shown.
        tvLine.setText(ticket.has("line") && !ticket.isNull("line") ? ticket.optJSONObject("line").optString("name") : "未配置");
        tvTsno.setText(ticket.optString("sno"));
        // hint shows the last four digits of the signed-in user's mobile number
        etVcode.setHint(InflateUtils.newBuilder("填写您手机尾号(")
                .append(AppUtils.getPreference(this, "user.mob", "")
                        .substring(AppUtils.getPreference(this, "user.mob", "").length() - 4))
                .append(")收到的验证码")
                .toString());
        etMob.addTextChangedListener(new GiveTicketMobileWatcher(this));
        // The code field accepts at most four characters.
        etVcode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        etVcode.addTextChangedListener(new GiveTicketVcodeWatcher(this));
    }

    public void toBack(View view) {
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the button after the screen is destroyed.
        if (captchaTimer != null) {
            captchaTimer.cancel();
        }
    }

    /**
     * Counts down the resend wait and shows the remaining whole seconds on the code button. At the
     * end it restores the button's label and clickability.
     */
    public class CaptchaTimer extends CountDownTimer {

        public CaptchaTimer(long millisInFuture, long countDownInterval, GiveTicketMobileWatcher unusedWatcher) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            GiveTicketActivity.this.btnVcode.setText("获取验证码");
            GiveTicketActivity.this.btnVcode.setClickable(true);
            GiveTicketActivity.this.btnVcode.setEnabled(true);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59999 ms left shows 59.
            GiveTicketActivity.this.btnVcode.setText(String.format("%d秒后重发", millisUntilFinished / 1000));
        }
    }
}
