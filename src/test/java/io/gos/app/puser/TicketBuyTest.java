/*
 * Covers buying group tickets. On the buy screen the test checks the count and the live total, and
 * the dialog that refuses a count below the minimum. It then runs one Alipay payment that is
 * dismissed and a second that is paid, and reads the purchase history that records both. The
 * second test starts the buy screen with a hand-made offer to check how the total is rounded and
 * how non-integer or empty counts are handled.
 */
package io.gos.app.puser;

import static io.gos.app.puser.BuyTicketTest.shown;
import static io.gos.app.puser.BuyTicketTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jjcx.R;

import io.gos.app.puser.ui.BuyTicketActivity;
import io.gos.app.puser.ui.TicketBuyActivity;
import io.gos.app.puser.ui.TicketBuyHisActivity;

import org.junit.Test;

public class TicketBuyTest extends AppTest {

  /**
   * shadowOf(dialog).getTitle() gives a CharSequence, and String.valueOf turns it into plain text
   * for assertEquals.
   */
  static String title(AlertDialog dialog) {
    return String.valueOf(shadowOf(dialog).getTitle());
  }

  @Test
  public void buyByAlipayCancelTheBillThenPay() {
    signedIn();
    BuyTicketActivity offers = start(BuyTicketActivity.class);
    waitUntil("offers", () -> offers.ticketAdapter.items.size() == 10);
    RecyclerView list = offers.findViewById(R.id.rv_tickets);
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_buy).performClick();
    TicketBuyActivity buy = next(offers, TicketBuyActivity.class);
    EditText count = buy.findViewById(R.id.et_count);
    TextView total = buy.findViewById(R.id.tv_total);
    // The first offer's count starts at its minimum of 20. The total gives a price of 18.00: 20 ×
    // 18.00 = 360.00, 5 × 18.00 = 90.00.
    assertEquals("20", count.getText().toString());
    assertEquals("360.00", total.getText().toString());
    count.setText("5");
    assertEquals("90.00", total.getText().toString());
    click(buy, R.id.btn_alipay_pay);
    // The backend's own refusal would read 最低购买20张, so this 最少购买 text comes from the app's check
    // before any purchase is sent.
    assertEquals("最少购买20张团票", dialogMessage());

    count.setText("21");
    assertEquals("378.00", total.getText().toString());
    click(buy, R.id.btn_alipay_pay);
    AlertDialog wait = shown("支付结果更新有可能不及时");
    assertEquals("提示", title(wait));
    // The negative button leaves this bill unpaid. The history below lists its purchase as 已取消.
    press(wait, DialogInterface.BUTTON_NEGATIVE);

    click(buy, R.id.btn_alipay_pay);
    AlertDialog again = shown("支付结果更新有可能不及时");
    // The bill is marked paid on the backend before the positive button is pressed, so the check
    // that follows finds it settled and shows the success dialog.
    backend.markPaid(buy.paymentId);
    press(again, DialogInterface.BUTTON_POSITIVE);
    AlertDialog paid = shown("您已成功购买团票");
    assertEquals("支付成功", title(paid));
    press(paid, DialogInterface.BUTTON_POSITIVE);
    assertTrue(buy.isFinishing());

    click(offers, R.id.tv_buy_his);
    TicketBuyHisActivity history = next(offers, TicketBuyHisActivity.class);
    waitUntil("purchases", () -> history.adapter.items.size() == 5 && !history.loading);
    idle();
    RecyclerView rows = history.findViewById(R.id.rv_tickets);
    // Rows are newest first. Row 0 is the paid purchase of 21 × 18.00 = 378.00, and row 1 is the
    // earlier cancelled one.
    assertEquals("已支付", text(rows, 0, R.id.tv_state));
    assertEquals("378.00", text(rows, 0, R.id.tv_amt));
    assertEquals("已取消", text(rows, 1, R.id.tv_state));
  }

  @Test
  public void totalRoundsThePriceAndTheCountMustReachTheMinimum() {
    signedIn();
    Intent intent = new Intent(App.context, TicketBuyActivity.class)
        .putExtra("data", "{\"id\":\"G01\",\"price\":\"12.345\",\"min\":0,\"line\":null}");
    TicketBuyActivity buy = start(TicketBuyActivity.class, intent);
    EditText count = buy.findViewById(R.id.et_count);
    TextView total = buy.findViewById(R.id.tv_total);
    assertEquals("未配置", ((TextView) buy.findViewById(R.id.tv_line)).getText().toString());
    assertEquals("1", count.getText().toString());
    assertEquals("12.35", total.getText().toString());
    count.setText("3");
    // The price is rounded to 12.35 before it is multiplied: 3 × 12.35 = 37.05, while 3 × 12.345 =
    // 37.035 would round to 37.04.
    assertEquals("37.05", total.getText().toString());
    count.setText("1.5");
    // 1.5 is not a whole count, so the total keeps its last value rather than changing.
    assertEquals("37.05", total.getText().toString());
    count.setText("");
    assertEquals("0.00", total.getText().toString());
    click(buy, R.id.btn_alipay_pay);
    // The minimum shown is 1 even though the offer says 0, and an empty count (0) is refused.
    assertEquals("最少购买1张团票", dialogMessage());
  }
}
