/*
 * Drives the phone sign-in screen through the app's real activities and checks what the app stores
 * and shows afterwards. The first test follows the whole path: the home screen's login prompt,
 * requesting a code, the saved user fields, and the home screen's running-orders panel. The other
 * two check the input rules that enable the login button, and what happens after a bad number or a
 * wrong code. Each test starts its own activities, so no test depends on another's state.
 */
package io.gos.app.puser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import app.util.AppUtils;

import com.jjcx.R;

import io.gos.app.puser.ui.LoginActivity;
import io.gos.app.puser.ui.MainActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

  @Test
  public void signInByCodeStoresUserReloadsHomeAndCloses() {
    MainActivity main = start(MainActivity.class);
    // Running orders stay hidden until someone signs in; the last step waits for this panel to
    // appear, which shows the home screen reloads after login.
    assertEquals(View.GONE, main.findViewById(R.id.ll_now_orders).getVisibility());
    tap(main, "个人中心");
    press(waitForDialog("您尚未登录"), DialogInterface.BUTTON_POSITIVE);
    LoginActivity login = next(main, LoginActivity.class);
    login.etMob.setText(MOB);
    // A valid number alone does not enable login; the button also needs a four-digit code.
    assertFalse(login.btnLogin.isEnabled());
    click(login, R.id.btn_vcode);
    // The code arrives asynchronously and is written into the field, so the test polls instead of
    // asserting right after the click.
    waitUntil("code filled", () -> login.etVcode.length() == 4);
    assertTrue(login.btnVcode.getText().toString().endsWith("秒后重发"));
    assertFalse(login.btnVcode.isEnabled());
    assertTrue(login.btnLogin.isEnabled());
    click(login, R.id.btn_login);
    waitUntil("login closes", login::isFinishing);
    assertEquals("U1001", AppUtils.getString(login, "user.id", ""));
    assertEquals("张三", AppUtils.getString(login, "user.name", ""));
    assertEquals(MOB, AppUtils.getString(login, "user.mob", ""));
    // "app.last_user" is kept apart from the "user.*" fields and records the number last used to
    // sign in.
    assertEquals(MOB, AppUtils.getString(login, "app.last_user", ""));
    assertTrue(main.isLoggedIn());
    waitUntil("running orders", () -> main.findViewById(R.id.ll_now_orders).getVisibility() == View.VISIBLE);
  }

  @Test
  public void loginNeedsAValidPhoneAndAFourDigitCode() {
    LoginActivity login = start(LoginActivity.class);
    assertFalse(login.btnLogin.isEnabled());
    // Ten digits, one short of a mobile number, so the button stays disabled even with a
    // well-formed code.
    login.etMob.setText("1380013800");
    login.etVcode.setText("1234");
    assertFalse(login.btnLogin.isEnabled());
    // The clear icon follows whether the code field has text, independent of the button's state.
    assertEquals(View.VISIBLE, login.ivClearVcode.getVisibility());
    login.etMob.setText(MOB);
    assertTrue(login.btnLogin.isEnabled());
    login.etVcode.setText("123");
    assertFalse(login.btnLogin.isEnabled());
    // Four characters with a letter in them are refused, so the rule is four digits, not just a
    // length of four.
    login.etVcode.setText("12a4");
    assertFalse(login.btnLogin.isEnabled());
    login.etVcode.setText("1234");
    click(login, R.id.iv_clear_vcode);
    assertEquals("", login.etVcode.getText().toString());
    assertEquals(View.GONE, login.ivClearVcode.getVisibility());
    assertFalse(login.btnLogin.isEnabled());
  }

  @Test
  public void invalidNumberOrWrongCodeSignsNobodyIn() {
    LoginActivity login = start(LoginActivity.class);
    // Eleven digits but not starting with 1 is refused by a toast before any request is made,
    // since requesting stays false.
    login.etMob.setText("23800138000");
    click(login, R.id.btn_vcode);
    assertEquals("请填写正确的手机号", toast());
    assertFalse(login.requesting);

    login.etMob.setText(MOB);
    click(login, R.id.btn_vcode);
    waitUntil("code filled", () -> login.etVcode.length() == 4);
    String code = login.etVcode.getText().toString();
    // Picks a code different from the one filled in, so login must fail: a filled 0000 becomes
    // 1111, and anything else becomes 0000.
    login.etVcode.setText(code.equals("0000") ? "1111" : "0000");
    click(login, R.id.btn_login);
    waitUntil("wrong code message", () -> String.valueOf(toast()).contains("验证码错误"));
    assertFalse(login.isFinishing());
    // A wrong code empties the field, leaves the screen open and signs nobody in.
    assertEquals("", login.etVcode.getText().toString());
    assertFalse(login.isLoggedIn());
  }
}
