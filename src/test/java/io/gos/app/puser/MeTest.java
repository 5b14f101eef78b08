/*
 * Exercises the user centre for a signed-in user: the name and number it shows, where each entry
 * leads, changing the mobile number, and signing out. Navigation is checked by reading the next
 * intent Robolectric recorded for an activity instead of running the target screen. When a screen
 * returns a result, the test hands that result back to the caller itself. The sign-out test then
 * returns to the same home activity to confirm it has switched back to asking for a login.
 */
package io.gos.app.puser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.jjcx.R;

import io.gos.app.puser.ui.BuyTicketActivity;
import io.gos.app.puser.ui.CouponListActivity;
import io.gos.app.puser.ui.LoginActivity;
import io.gos.app.puser.ui.MainActivity;
import io.gos.app.puser.ui.MeActivity;
import io.gos.app.puser.ui.MobChangeActivity;
import io.gos.app.puser.ui.OrderHistoryActivity;
import io.gos.app.puser.ui.SldActivity;
import io.gos.app.puser.ui.TicketListActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class MeTest extends AppTest {

  /**
   * A valid number that differs from MOB, so the change passes both the format rule and the
   * same-number rule.
   */
  private static final String NEW_MOB = "13700137000";

  /**
   * The cast assumes the id names a TextView or a subclass of it.
   */
  private static String text(Activity activity, int id) {
    return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
  }

  /**
   * Opens the user centre from the home screen's tab, so the tab's navigation is covered as well.
   */
  private MeActivity openMe(MainActivity main) {
    tap(main, "个人中心");
    return next(main, MeActivity.class);
  }

  @Test
  public void userCentreShowsUserAndOpensEachLink() {
    signedIn();
    MeActivity me = openMe(start(MainActivity.class));
    assertEquals("张三", text(me, R.id.tv_name));
    assertEquals(MOB, text(me, R.id.tv_mob));
    // LinkedHashMap keeps insertion order, so the entries are tapped in the order listed here.
    Map<String, Class<?>> links = new LinkedHashMap<>();
    links.put("购买团票", BuyTicketActivity.class);
    links.put("我的团票", TicketListActivity.class);
    links.put("历史订单", OrderHistoryActivity.class);
    links.put("我的优惠券", CouponListActivity.class);
    links.put("更换手机号", MobChangeActivity.class);
    links.put("用户服务协议", SldActivity.class);
    for (Map.Entry<String, Class<?>> link : links.entrySet()) {
      tap(me, link.getKey());
      // getNextStartedActivity removes the intent it returns, so each pass of the loop sees only
      // the activity started by its own tap.
      assertEquals(link.getValue().getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }
    // Customer service dials instead of opening a screen: an ACTION_DIAL intent carrying a tel:
    // URI.
    tap(me, "联系客服");
    Intent dial = shadowOf(me).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:4000000000", dial.getDataString());
  }

  @Test
  public void changeMobileShowsTheNewNumber() {
    signedIn();
    MeActivity me = start(MeActivity.class);
    tap(me, "更换手机号");
    MobChangeActivity change = next(me, MobChangeActivity.class);
    change.etMob.setText(NEW_MOB);
    click(change, R.id.btn_vcode);
    waitUntil("code filled", () -> change.etVcode.length() == 4);
    assertTrue(change.btnChange.isEnabled());
    click(change, R.id.btn_change);
    waitUntil("change closes", change::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
    // Robolectric does not pass results between activities by itself, so the finished change
    // screen's result is delivered to the user centre here, and the centre then shows the new
    // number.
    shadowOf(me).receiveResult(change.getIntent(), Activity.RESULT_OK, null);
    assertEquals(NEW_MOB, text(me, R.id.tv_mob));
    assertEquals(NEW_MOB, AppUtils.getString(me, "app.last_user", ""));
  }

  @Test
  public void mobileChangeNeedsANewValidNumberAndFourDigitCode() {
    signedIn();
    MobChangeActivity change = start(MobChangeActivity.class);
    change.etMob.setText(MOB);
    click(change, R.id.btn_vcode);
    // Requesting a code for the current number is refused before the format check.
    assertEquals("新手机号与当前手机号一致", toast());
    change.etMob.setText("1380013800");
    click(change, R.id.btn_vcode);
    assertEquals("请填写正确的手机号", toast());
    // Neither refusal starts a request.
    assertFalse(change.requesting);

    change.etVcode.setText("1234");
    // A good code with an invalid number keeps the button disabled; enabling it needs both inputs
    // valid.
    assertFalse(change.btnChange.isEnabled());
    change.etMob.setText(NEW_MOB);
    assertTrue(change.btnChange.isEnabled());
    change.etVcode.setText("12a4");
    assertFalse(change.btnChange.isEnabled());
    change.etVcode.setText("1234");
    click(change, R.id.iv_clear_vcode);
    assertEquals("", change.etVcode.getText().toString());
    assertEquals(View.GONE, change.ivClearVcode.getVisibility());
    assertFalse(change.btnChange.isEnabled());

    // The button only checks formats, so with the current number it is enabled; the same-number
    // rule is enforced again on submit, by a toast, and the screen stays open.
    change.etMob.setText(MOB);
    change.etVcode.setText("1234");
    click(change, R.id.btn_change);
    assertEquals("新手机号与当前手机号一致", toast());
    assertFalse(change.isFinishing());
  }

  @Test
  public void signOutClearsSessionAndHomeAsksToLogIn() {
    signedIn();
    MainActivity main = start(MainActivity.class);
    waitUntil("running orders", () -> main.findViewById(R.id.ll_now_orders).getVisibility() == View.VISIBLE);
    MeActivity me = openMe(main);
    tap(me, "退出登录");
    press(waitForDialog("是否注销当前用户"), DialogInterface.BUTTON_POSITIVE);
    waitUntil("user centre closes", me::isFinishing);
    // Signing out sets the token to "Guest" instead of emptying it, and empties the name.
    assertEquals("Guest", AppUtils.getString(me, "user.token", ""));
    assertEquals("", AppUtils.getString(me, "user.name", ""));
    // The home activity hides running orders at once, without being restarted.
    assertEquals(View.GONE, main.findViewById(R.id.ll_now_orders).getVisibility());
    // A home feature that needs a user now shows the login prompt again.
    tap(main, "查询班次");
    press(waitForDialog("您尚未登录"), DialogInterface.BUTTON_POSITIVE);
    next(main, LoginActivity.class);
  }
}
