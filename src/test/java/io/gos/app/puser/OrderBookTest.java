/*
 * Exercises the booking screen that opens for a chosen trip: seat counts, group tickets, parcel
 * mode, coupons, the pickup point and the payment outcome. Totals are read from the amount text,
 * so each step checks the price the user would see. updatePrice is also called directly with fixed
 * prices, and the pay-status callback is fed canned replies directly, which lets each branch be
 * reached without a real payment. book() waits for both asynchronous loads before any test begins.
 */
package io.gos.app.puser;

import static io.gos.app.puser.HomeTest.reply;
import static io.gos.app.puser.HomeTest.row;
import static io.gos.app.puser.HomeTest.rows;
import static io.gos.app.puser.HomeTest.shown;
import static io.gos.app.puser.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.util.AppUtils;

import com.jjcx.R;

import io.gos.app.puser.ui.OrderBookActivity;
import io.gos.app.puser.ui.PoiQueryActivity;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.junit.Test;

public class OrderBookTest extends AppTest {

  /** As a trip row starts it: the row's item, which the trip list keeps only with a price above 0 under its blank-named member. */
  private OrderBookActivity book() {
    // Booking needs a signed-in user, and the coupons and tickets loaded below belong to that
    // user.
    signedIn();
    // Times are in epoch seconds: departure is one day (86400 s) from now and arrival 6000 s after
    // it.
    long dtime = System.currentTimeMillis() / 1000 + 86400;
    Intent intent = new Intent(App.context, OrderBookActivity.class)
        .putExtra("source", "{id:'S101',name:'北京西站',city:'北京',code:'010'}")
        .putExtra("target", "{id:'S201',name:'天津站',city:'天津',code:'022'}")
        .putExtra("date", "")
        .putExtra("info", "{id:'R01',type:'Plan',dtime:" + dtime + ",ptime:" + (dtime + 6000)
            + ",book:true,seats:7,back:false,ap:'45.00',cp:'25.00',tp:'20.00','':'45.00'}");
    OrderBookActivity book = start(OrderBookActivity.class, intent);
    // Both loads are asynchronous; the ticket button's label changes only once the user's group
    // tickets have arrived.
    waitUntil("coupons and tickets", () -> book.coupons.length() == 2 && "团票付款".equals(book.btnTkpay.getText().toString()));
    return book;
  }

  private static String amount(OrderBookActivity book) {
    return book.tvAmt.getText().toString();
  }

  @Test
  public void bookingCountsTicketsParcelAndStopsAtThePickupPoint() {
    OrderBookActivity book = book();
    View root = book.getWindow().getDecorView();
    assertEquals("北京西站", book.tvSname.getText().toString());
    assertEquals("天津站", book.tvTname.getText().toString());
    // The screen starts with one adult.
    assertEquals("45.00", amount(book));
    assertEquals("2 张优惠券可用", book.tvCoupon.getText().toString());
    assertTrue(shown(root, R.id.tv_abort) && shown(root, R.id.ll_type) && shown(root, R.id.ll_child));
    assertTrue(shown(root, R.id.btn_alipay_pay) && !shown(root, R.id.btn_wxpay_pay) && !shown(root, R.id.btn_no_pay));

    click(book, R.id.rg_adult_2);
    // Two adults give 90.00, and adding one child brings the total to 135.00.
    assertEquals("90.00", amount(book));
    click(book, R.id.rg_child_1);
    assertEquals("135.00", amount(book));
    click(book, R.id.btn_ticket_pay);
    // Group tickets cover the two adults, leaving only the child's share of 45.00 to pay; pressing
    // the button again turns the tickets off.
    assertEquals(2, book.ticketCount);
    assertEquals("45.00", amount(book));
    click(book, R.id.btn_ticket_pay);
    assertEquals("135.00", amount(book));

    click(book, R.id.rg_type_2);
    // Parcel mode hides the passenger rows and the ticket button and shows only the parcel price;
    // switching back restores the passenger total.
    assertTrue(shown(root, R.id.ll_type_thing) && !shown(root, R.id.ll_type_puser) && !shown(root, R.id.btn_ticket_pay));
    assertEquals("45.00", amount(book));
    click(book, R.id.rg_type_1);
    assertEquals("135.00", amount(book));

    tap(book, "上车");
    PoiQueryActivity points = next(book, PoiQueryActivity.class);
    assertEquals("北京", points.tvCity.getText().toString());
    rows(points.rvPoint, 14);
    row(points.rvPoint, 0).performClick();
    // The point screen's result is handed to the booking screen, which then shows the first
    // point's name as the pickup address.
    shadowOf(book).receiveResult(points.getIntent(), Activity.RESULT_OK, shadowOf(points).getResultIntent());
    assertEquals(points.pointAdapter.items.get(0).optString("name"), book.tvSaddr.getText().toString());

    click(book, R.id.btn_alipay_pay);
    assertEquals("请选择上车地点", dialogMessage());
  }

  @Test
  public void updatePriceCountsTicketsCouponMinimumAndPayButtons() {
    OrderBookActivity book = book();
    View root = book.getWindow().getDecorView();
    BigDecimal adult = new BigDecimal("30.00");
    BigDecimal child = new BigDecimal("15.00");
    BigDecimal parcel = new BigDecimal("8.00");
    book.adultCount = 2;
    book.childCount = 1;
    book.updatePrice(adult, child, parcel);
    // 2 × 30.00 + 1 × 15.00 = 75.00, with both Alipay and group-ticket payment offered.
    assertEquals("75.00", amount(book));
    assertTrue(shown(root, R.id.btn_alipay_pay) && shown(root, R.id.btn_ticket_pay));
    assertTrue(!shown(root, R.id.btn_no_pay) && !shown(root, R.id.btn_wxpay_pay));

    book.couponCode = "C1001";
    book.couponAmount = new BigDecimal("10.00");
    book.updatePrice(adult, child, parcel);
    assertEquals("65.00", amount(book));
    // With a coupon applied, the label shows one used and the amount it saved: 75.00 − 10.00 =
    // 65.00.
    assertEquals("已用 1 张，优惠 10.00", book.tvCoupon.getText().toString());
    book.couponAmount = new BigDecimal("100.00");
    book.updatePrice(adult, child, parcel);
    // 75.00 − 100.00 would be negative, so the total is held at 0.01 and payment is still
    // required.
    assertEquals("0.01", amount(book));
    assertTrue(shown(root, R.id.btn_alipay_pay) && !shown(root, R.id.btn_no_pay));

    book.childCount = 0;
    book.ticketCount = 2;
    book.updatePrice(adult, child, parcel);
    // Two tickets cover both adults and no child is booked, so nothing is left to pay; the coupon
    // is dropped, its code cleared, and the no-pay button replaces the payment buttons.
    assertEquals("0.00", amount(book));
    assertEquals("", book.couponCode);
    assertEquals("2 张优惠券可用", book.tvCoupon.getText().toString());
    assertTrue(shown(root, R.id.btn_no_pay) && !shown(root, R.id.btn_alipay_pay) && !shown(root, R.id.btn_wxpay_pay));

    book.isPassengerMode = false;
    book.couponCode = "C1002";
    book.couponAmount = new BigDecimal("10.00");
    book.coupons = new JSONArray();
    book.updatePrice(adult, child, parcel);
    // In parcel mode only the parcel price counts: 8.00 − 10.00 is held at 0.01. An empty coupon
    // list shows that no coupons can be used even while a code is set.
    assertEquals("0.01", amount(book));
    assertEquals("无可用优惠券", book.tvCoupon.getText().toString());
    assertTrue(shown(root, R.id.btn_alipay_pay) && !shown(root, R.id.btn_ticket_pay) && !shown(root, R.id.btn_no_pay));
  }

  @Test
  public void payDialogsFollowTheBillStatus() throws Exception {
    OrderBookActivity book = book();
    book.wxPaySuccess = false;
    // When WeChat Pay reported failure, a failure dialog appears and no loading indicator is left
    // behind.
    book.queryPayStatus();
    assertEquals("微信支付失败，请尝试其他支付方式", dialogMessage());
    assertEquals(null, AppUtils.loading);

    book.wxPaySuccess = true;
    book.payId = "PB404";
    // The dialogs are compared by identity so each check sees a newly shown dialog, not an earlier
    // one with the same text.
    AlertDialog failed = dialog();
    book.queryPayStatus();
    waitUntil("lookup failed", () -> dialog() != failed && dialogMessage().contains("因使用第三方支付"));
    // Calling the callback directly feeds it canned server replies, so each bill state is checked
    // without a network lookup.
    OrderBookActivity.PayStatusCallback status = book.new PayStatusCallback(book);
    AlertDialog lookup = dialog();
    status.onSuccess(reply("{c:0,d:{stat:'Wait'}}"));
    // A bill still waiting gets the same third-party payment notice as a failed lookup.
    assertTrue(dialog() != lookup && dialogMessage().contains("因使用第三方支付"));

    status.onSuccess(reply("{c:0,d:{stat:'success'}}"));
    assertEquals("您已成功预定，请保持手机畅通", dialogMessage());
    press(dialog(), AlertDialog.BUTTON_POSITIVE);
    // Confirming a successful booking returns RESULT_OK and closes the screen; a cancelled bill
    // returns RESULT_CANCELED.
    assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
    assertTrue(book.isFinishing());

    status.onSuccess(reply("{c:0,d:{stat:'Cancel'}}"));
    assertEquals("支付已取消，请重新下单", dialogMessage());
    press(dialog(), AlertDialog.BUTTON_POSITIVE);
    assertEquals(Activity.RESULT_CANCELED, shadowOf(book).getResultCode());
  }
}
