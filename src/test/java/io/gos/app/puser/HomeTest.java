/*
 * Exercises MainActivity, the home screen. Hot lines load for everyone; running orders appear only
 * once signed in and an OrdersChanged post arrives. Some tests drive the screen through its own
 * callbacks or by replacing adapter items, to check one rule in isolation: pairing hot-line
 * stations, row texts per order state, and dialogs per bill status. The payment tests loop through
 * queryPayStatus and the server's markPaid, and through WXPayEntryActivity, to reach the paid,
 * cancelled and failed cases.
 */
package io.gos.app.puser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.http.callback.ApiClient;
import app.http.model.OrdersChanged;
import app.listener.HotLineResultCallback;
import app.util.AppUtils;

import com.jjcx.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.gos.app.puser.ui.LoginActivity;
import io.gos.app.puser.ui.MainActivity;
import io.gos.app.puser.ui.RouteActivity;
import io.gos.app.puser.wxapi.WXPayEntryActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;

public class HomeTest extends AppTest {

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static boolean shown(View root, int id) {
    return root.findViewById(id).getVisibility() == View.VISIBLE;
  }

  /**
   * Null when the row at that position is not laid out yet.
   */
  static View row(RecyclerView list, int position) {
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
    return holder == null ? null : holder.itemView;
  }

  static void rows(RecyclerView list, int count) {
    // Waits for the first row to be laid out as well as the count, since the adapter can be filled
    // before layout has run.
    waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count && row(list, 0) != null);
  }

  static ApiClient.ApiResponse reply(String json) {
    // Turns literal JSON into the response object the callbacks expect, so a test can feed a
    // screen an answer without the server.
    return ApiClient.ApiResponse.parse(json, null);
  }

  private MainActivity home() {
    signedIn();
    MainActivity main = start(MainActivity.class);
    waitUntil("running orders", () -> shown(main.getWindow().getDecorView(), R.id.ll_now_orders));
    // The seeded user has three running orders.
    rows(main.rvNowOrders, 3);
    return main;
  }

  @Test
  public void hotLinesPairStationsAndATapGoesOn() {
    MainActivity main = start(MainActivity.class);
    waitUntil("hot lines", () -> shown(main.getWindow().getDecorView(), R.id.ll_hot_line));
    // The seed's station targets give fourteen hot-line pairs.
    rows(main.rvHotLine, 14);
    JSONObject first = main.hotLineAdapter.hotLines.get(0);
    assertEquals(first.optJSONObject("target").optString("name"), text(row(main.rvHotLine, 0), R.id.tv_target));

    // Not signed in, so the tap fills the source and target stations and then asks for login. Its
    // positive button starts LoginActivity.
    row(main.rvHotLine, 0).performClick();
    idle();
    JSONObject source = first.optJSONObject("source");
    assertEquals(source.optString("city") + " · " + source.optString("name"), main.tvSource.getText().toString());
    assertEquals(first.optJSONObject("target").optString("id"), main.targetStation.optString("id"));
    assertEquals("您尚未登录，请登录后下单", dialogMessage());
    press(dialog(), AlertDialog.BUTTON_POSITIVE);
    assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

    signedIn();
    row(main.rvHotLine, 1).performClick();
    idle();
    Intent trips = shadowOf(main).getNextStartedActivity();
    assertEquals(RouteActivity.class.getName(), trips.getComponent().getClassName());
    // Once signed in, the same kind of tap goes straight to RouteActivity, passing the source
    // station as a JSON string extra.
    assertEquals(main.hotLineAdapter.hotLines.get(1).optJSONObject("source").toString(), trips.getStringExtra("source"));
  }

  @Test
  public void hotLinePairsNeedBothStationsListed() {
    MainActivity main = start(MainActivity.class);
    waitUntil("the served hot lines", () -> main.hotLineAdapter.hotLines.size() > 0);
    View root = main.getWindow().getDecorView();
    // Built against the live screen, so each onSuccess below replaces its hot lines with the given
    // answer.
    HotLineResultCallback callback = new HotLineResultCallback(main, main);
    // A lists B and Z, B lists A, and C lists nothing. Z is not among the stations, so only A→B
    // and B→A remain: two pairs, each carrying the station's name.
    callback.onSuccess(reply("{c:0,s:[{id:'A',name:'a',targets:[{id:'B'},{id:'Z'}]},{id:'B',name:'b',targets:[{id:'A'}]},"
        + "{id:'C',name:'c',targets:[]}]}"));
    idle();
    assertEquals(2, main.hotLineAdapter.hotLines.size());
    for (JSONObject pair : main.hotLineAdapter.hotLines) {
      String ends = pair.optJSONObject("source").optString("id") + pair.optJSONObject("target").optString("id");
      assertTrue(ends, ends.equals("AB") || ends.equals("BA"));
      assertTrue(pair.optJSONObject("source").has("name"));
    }

    // A is no longer listed, so C→A makes no pair. The section stays visible with a single hint
    // row.
    callback.onSuccess(reply("{c:0,s:[{id:'C',name:'c',targets:[{id:'A'}]}]}"));
    rows(main.rvHotLine, 1);
    assertTrue(shown(root, R.id.ll_hot_line));
    assertEquals("暂无热门线路", text(row(main.rvHotLine, 0), R.id.tv_hint));

    // An empty station list hides the section outright.
    callback.onSuccess(reply("{c:0,s:[]}"));
    assertEquals(View.GONE, root.findViewById(R.id.ll_hot_line).getVisibility());
  }

  @Test
  public void runningOrdersShowWhenSignedInAndRefresh() throws Exception {
    MainActivity main = start(MainActivity.class);
    assertEquals(View.GONE, main.findViewById(R.id.ll_now_orders).getVisibility());
    signedIn();
    // Signing in alone does not show the orders; this event makes the screen load them.
    EventBus.getDefault().post(new OrdersChanged());
    waitUntil("running orders", () -> shown(main.getWindow().getDecorView(), R.id.ll_now_orders));
    rows(main.rvNowOrders, 3);

    View first = row(main.rvNowOrders, 0);
    assertEquals("未派车", text(first, R.id.tv_state));
    assertEquals("北京西站", text(first, R.id.tv_sname));
    assertEquals("北京西站北广场", text(first, R.id.tv_saddr));
    assertEquals("90.00 元", text(first, R.id.tv_pinfo));
    assertEquals("2 人", text(first, R.id.tv_seats));
    assertEquals("07:30 - 09:10", text(first, R.id.tv_time));
    // An unpaid order still waiting for a car shows the unpaid mark and the pay button, but no car
    // details.
    assertTrue(shown(first, R.id.tv_nopay) && shown(first, R.id.btn_alipay) && !shown(first, R.id.ll_rinfo));
    View second = row(main.rvNowOrders, 1);
    assertEquals("待出发", text(second, R.id.tv_state));
    assertEquals("京A·D1234", text(second, R.id.tv_cno));
    assertEquals("1 成人 1 儿童", text(second, R.id.tv_seats));
    View third = row(main.rvNowOrders, 2);
    assertEquals("收货人：13900139000", text(third, R.id.tv_rmob));
    // A parcel order shows the receiver's number and no seat count.
    assertTrue(shown(third, R.id.tv_paid) && !shown(third, R.id.ll_actions) && !shown(third, R.id.tv_seats));

    AtomicBoolean done = new AtomicBoolean();
    // Cancels O1003 on the server through a separate ApiClient, so the screen has not heard of it.
    // onComplete sets the flag whether or not the call succeeded.
    ApiClient cancel = ApiClient.create("/app/passenger/order/cancel");
    cancel.params = ApiClient.ParamMap.of("id", "O1003");
    cancel.post(new ApiClient.ApiCallback(App.context) {
      @Override
      public void onComplete() {
        done.set(true);
      }
    });
    waitUntil("cancelled elsewhere", done::get);
    tap(main, "刷新");
    rows(main.rvNowOrders, 2);
    assertEquals(2, main.nowOrderAdapter.orders.size());
  }

  @Test
  public void orderRowTextsFollowTheOrder() throws Exception {
    MainActivity main = home();
    // Replaces the adapter's items with hand-made orders, so each row text rule is checked apart
    // from the seed. org.json accepts unquoted names and single quotes.
    main.nowOrderAdapter.orders.clear();
    String plan = ",plan:{id:'P'},saddr:'',taddr:''";
    main.nowOrderAdapter.orders.add(new JSONObject("{id:'1',pamt:'30',camt:'5',tcount:2,adult:3,child:0,paid:false,"
        + "route:{dmob:'139',cno:'X',state:'start'}" + plan + "}"));
    main.nowOrderAdapter.orders.add(new JSONObject("{id:'2',pamt:'0.004',camt:'0',tcount:2,thing:1,rmob:'137',paid:true,"
        + "route:{dmob:'139',state:'Finish'}" + plan + "}"));
    main.nowOrderAdapter.orders.add(new JSONObject("{id:'3',pamt:'0',camt:'2.5',paid:false,route:{dmob:'139',state:'CANCEL'}" + plan + "}"));
    main.nowOrderAdapter.notifyDataSetChanged();
    rows(main.rvNowOrders, 3);

    View first = row(main.rvNowOrders, 0);
    assertEquals("进行中", text(first, R.id.tv_state));
    // pamt 30, tcount 2 and camt 5 give price, ticket count and discount. The second order's pamt
    // of 0.004 drops the price part, and the third's 0 keeps only the 2.5 discount.
    assertEquals("30 元，2 团票，已优惠：5 元", text(first, R.id.tv_pinfo));
    assertEquals("3 人", text(first, R.id.tv_seats));
    assertTrue(shown(first, R.id.ll_rinfo) && shown(first, R.id.tv_nopay) && shown(first, R.id.ll_actions));
    assertTrue(!shown(first, R.id.tv_paid) && !shown(first, R.id.tv_rmob) && !shown(first, R.id.btn_wxpay));
    // The pay button's tag carries the order's id.
    assertEquals("1", first.findViewById(R.id.btn_alipay).getTag());
    View second = row(main.rvNowOrders, 1);
    // States are given as 'start', 'Finish' and 'CANCEL', so their texts do not depend on letter
    // case.
    assertEquals("已完成", text(second, R.id.tv_state));
    assertEquals("2 团票", text(second, R.id.tv_pinfo));
    assertEquals("收货人：137", text(second, R.id.tv_rmob));
    assertTrue(shown(second, R.id.tv_paid) && !shown(second, R.id.tv_nopay) && !shown(second, R.id.spv_actions));
    View third = row(main.rvNowOrders, 2);
    assertEquals("已取消", text(third, R.id.tv_state));
    assertEquals("已优惠：2.5 元", text(third, R.id.tv_pinfo));
  }

  @Test
  public void cancelConfirmedLeavesTheList() {
    MainActivity main = home();
    row(main.rvNowOrders, 0).findViewById(R.id.btn_cancel).performClick();
    idle();
    assertEquals("取消次数过多会限制下单，确定取消吗？", dialogMessage());
    press(dialog(), AlertDialog.BUTTON_POSITIVE);
    waitUntil("order gone", () -> main.nowOrderAdapter.orders.size() == 2);
    rows(main.rvNowOrders, 2);
    // The cancel button's tag is the order id, so the first remaining row is O1002.
    assertEquals("O1002", row(main.rvNowOrders, 0).findViewById(R.id.btn_cancel).getTag());
  }

  @Test
  public void alipayWaitsCancelsAndSucceedsOncePaid() {
    MainActivity main = home();
    View order = row(main.rvNowOrders, 0);
    assertEquals(View.GONE, order.findViewById(R.id.btn_wxpay).getVisibility());
    order.findViewById(R.id.btn_alipay).performClick();
    AlertDialog wait = waitForDialog("因使用第三方支付");
    // Confirming payment while the bill is still unpaid brings up a new, separate copy of the wait
    // dialog.
    press(wait, AlertDialog.BUTTON_POSITIVE);
    waitUntil("asked again", () -> dialog() != wait && dialog().isShowing());
    assertTrue(dialogMessage().contains("因使用第三方支付"));
    press(dialog(), AlertDialog.BUTTON_NEGATIVE);
    // Each pass asks the server again whenever a bill is pending and no loading dialog is up. The
    // loop ends when the cancelled bill clears orderPid.
    waitUntil("bill cancelled", () -> {
      if (!main.orderPid.isEmpty() && AppUtils.loading == null) {
        main.queryPayStatus();
      }
      return main.orderPid.isEmpty();
    });

    row(main.rvNowOrders, 0).findViewById(R.id.btn_alipay).performClick();
    AlertDialog again = waitForDialog("因使用第三方支付");
    assertNotSame(wait, again);
    // Marks the pending bill paid on the server, so the check after the positive button finds it
    // paid.
    backend.markPaid(main.orderPid);
    press(again, AlertDialog.BUTTON_POSITIVE);
    AlertDialog paid = waitForDialog("您已成功支付");
    assertEquals("支付成功", String.valueOf(shadowOf(paid).getTitle()));
    press(paid, AlertDialog.BUTTON_POSITIVE);
    waitUntil("paid row", () -> row(main.rvNowOrders, 0) != null && shown(row(main.rvNowOrders, 0), R.id.tv_paid));
  }

  @Test
  public void payDialogsFollowTheBillStatus() throws Exception {
    MainActivity main = home();
    // An id the server does not know makes the status lookup fail. That dialog offers retrying as
    // paid or cancelling.
    main.orderPid = "PB404";
    main.queryPayStatus();
    waitUntil("lookup failed", () -> dialog() != null && "获取支付结果失败".equals(String.valueOf(shadowOf(dialog()).getTitle())));
    assertEquals("我已支付", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    assertEquals("取消支付", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

    AlertDialog failed = dialog();
    // An error status clears the pending bill but opens no new dialog, so the failed-lookup dialog
    // stays the latest.
    main.new PayStatusCallback(main).onSuccess(reply("{c:0,d:{stat:'Error'}}"));
    assertEquals("", main.orderPid);
    assertEquals(failed, dialog());

    main.wxPayOk = false;
    // With wxPayOk false, the positive button shows the WeChat failure message instead of another
    // lookup, and no loading dialog is left.
    press(failed, AlertDialog.BUTTON_POSITIVE);
    assertEquals("微信支付失败，请尝试其他支付方式", dialogMessage());
    assertEquals(null, AppUtils.loading);
  }

  @Test
  public void failedWechatResultFailsTheNextStatusCheck() {
    MainActivity main = home();
    row(main.rvNowOrders, 0).findViewById(R.id.btn_alipay).performClick();
    AlertDialog wait = waitForDialog("因使用第三方支付");

    PayResp resp = new PayResp();
    // A negative errCode reaches WXPayEntryActivity as a failed WeChat result; the activity
    // finishes at once, and the next status check reports the failure.
    resp.errCode = -1;
    Bundle b = new Bundle();
    resp.toBundle(b);
    Intent i = new Intent(App.context, WXPayEntryActivity.class);
    i.putExtras(b);
    i.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    i.putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm");
    i.putExtra(ConstantsAPI.SDK_VERSION, com.tencent.mm.opensdk.constants.Build.SDK_INT);
    i.putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(null,
        com.tencent.mm.opensdk.constants.Build.SDK_INT, "com.tencent.mm"));
    WXPayEntryActivity entry = start(WXPayEntryActivity.class, i);
    assertTrue(entry.isFinishing());

    press(wait, AlertDialog.BUTTON_POSITIVE);
    assertEquals("微信支付失败，请尝试其他支付方式", dialogMessage());
    // Clears the rows so that getting three back proves the failure dialog's button reloaded the
    // list from the server.
    main.nowOrderAdapter.orders.clear();
    press(dialog(), AlertDialog.BUTTON_POSITIVE);
    waitUntil("list reloaded", () -> main.nowOrderAdapter.orders.size() == 3);
  }
}
