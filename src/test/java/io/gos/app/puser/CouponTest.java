/*
 * Tests the coupon screen against the seeded server: its rows, the empty-code alert, a redeemed
 * code that adds a coupon with a description, and an invalid code that leaves the list as it was.
 * A second test seeds eleven coupons, purchases, tickets and gifts for the user, then runs the
 * same paging check on the coupon list, the purchase history and the first tab of the gifts
 * screen.
 */
package io.gos.app.puser;

import static io.gos.app.puser.BuyTicketTest.pull;
import static io.gos.app.puser.BuyTicketTest.scrollDown;
import static io.gos.app.puser.BuyTicketTest.seeded;
import static io.gos.app.puser.BuyTicketTest.shown;
import static io.gos.app.puser.BuyTicketTest.text;
import static org.junit.Assert.assertEquals;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jjcx.R;

import io.gos.app.puser.ui.CouponListActivity;
import io.gos.app.puser.ui.TicketBuyHisActivity;
import io.gos.app.puser.ui.TicketGiveActivity;

import java.util.StringJoiner;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.Test;

public class CouponTest extends AppTest {

  @Test
  public void listsCouponsAndRedeemsACode() {
    signedIn();
    CouponListActivity coupons = start(CouponListActivity.class);
    waitUntil("coupons", () -> coupons.adapter.items.size() == 2 && !coupons.loading);
    idle();
    RecyclerView list = coupons.findViewById(R.id.rv_coupons);
    assertEquals("3", text(list, 0, R.id.tv_camt));
    assertEquals("小件券", text(list, 0, R.id.tv_name));
    assertEquals("C1002", text(list, 0, R.id.tv_sno));
    // The description block is hidden for a coupon that has none, like the first seeded one here.
    assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_desc).getVisibility());

    EditText code = coupons.findViewById(R.id.et_code);
    click(coupons, R.id.btn_get);
    // An empty code brings up this alert straight away, with no request.
    assertEquals("请填写优惠券兑换码", dialogMessage());
    // Typing through key events goes through the field's input handling, unlike setText: "SPRING-1
    // 0" ends up as "SPRING10", so the dash and the space are dropped.
    for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("SPRING-1 0".toCharArray())) {
      code.dispatchKeyEvent(key);
    }
    assertEquals("SPRING10", code.getText().toString());
    click(coupons, R.id.btn_get);
    shown("兑换成功");
    // After a successful redemption the list reloads with three coupons; the new one is first, and
    // its description block becomes visible.
    waitUntil("reload", () -> coupons.adapter.items.size() == 3 && !coupons.loading);
    idle();
    assertEquals("春季出行券", text(list, 0, R.id.tv_name));
    assertEquals("限城际线路使用，不与团票同用", text(list, 0, R.id.tv_desc));
    assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_desc).getVisibility());

    code.setText("NOSUCH1");
    click(coupons, R.id.btn_get);
    shown("1:兑换码无效");
    // A rejected code brings up the alert but no new row, so the count stays at three.
    assertEquals(3, coupons.adapter.items.size());
  }

  /**
   * Builds a JSON array of eleven rows by formatting i from 1 to 11, e.g. "{\"id\":\"C%d\"}" gives
   * [{"id":"C1"},…,{"id":"C11"}]. Eleven is one more than a page.
   */
  static String rows(String format) {
    StringJoiner rows = new StringJoiner(",", "[", "]");
    for (int i = 1; i <= 11; i++) {
      rows.add(String.format(format, i));
    }
    return rows.toString();
  }

  @Test
  public void couponsPurchasesAndGiftsPageAndRefresh() throws Exception {
    // One line, one offer config and one coupon template, which the eleven rows of each kind refer
    // to. In gifts, %<d reuses the same number, so gift V3 points at ticket K3. Every gift is from
    // and to U1001, so the first tab lists all eleven.
    seeded(this, ",\"lines\":[{\"id\":\"L1\",\"name\":\"甲—乙\"}],"
        + "\"configs\":[{\"id\":\"G1\",\"line\":\"L1\",\"price\":\"1\",\"min\":1,\"days\":30}],"
        + "\"templates\":[{\"id\":\"T1\",\"code\":\"X\",\"val\":\"1\",\"days\":30}],"
        + "\"coupons\":" + rows("{\"id\":\"C%d\",\"user\":\"U1001\",\"tmpl\":\"T1\"}")
        + ",\"purchases\":" + rows("{\"id\":\"B%d\",\"user\":\"U1001\",\"config\":\"G1\",\"count\":1,\"stat\":\"Success\"}")
        + ",\"tickets\":" + rows("{\"id\":\"K%d\",\"user\":\"U1001\",\"config\":\"G1\"}")
        + ",\"gifts\":" + rows("{\"id\":\"V%d\",\"ticket\":\"K%<d\",\"from\":\"U1001\",\"to\":\"U1001\"}"));

    CouponListActivity coupons = start(CouponListActivity.class);
    pages(() -> coupons.adapter.items.size(), () -> coupons.loading, coupons.rvCoupon);
    TicketBuyHisActivity purchases = start(TicketBuyHisActivity.class);
    pages(() -> purchases.adapter.items.size(), () -> purchases.loading, purchases.rvTicket);
    TicketGiveActivity.TicketsFragment given = start(TicketGiveActivity.class).fragments.get(0);
    pages(() -> given.adapter.items.size(), () -> given.loading, given.rvTickets);
  }

  /** The list holds page 1, the last row brings page 2 (the last), and a pull brings page 1 back. */
  static void pages(IntSupplier size, BooleanSupplier loading, RecyclerView list) throws Exception {
    // With pages of ten and eleven rows: page 1 holds 10, the scroll brings the 1 remaining, a
    // second scroll at the end adds nothing, and the pull resets to 10.
    waitUntil("page 1", () -> size.getAsInt() == 10 && !loading.getAsBoolean());
    scrollDown(list);
    waitUntil("page 2", () -> size.getAsInt() == 11 && !loading.getAsBoolean());
    scrollDown(list);
    assertEquals(11, size.getAsInt());
    pull(list);
    assertEquals(10, size.getAsInt());
  }
}
