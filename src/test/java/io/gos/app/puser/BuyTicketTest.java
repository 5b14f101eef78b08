/*
 * Checks the ticket-offer screen against the seeded server: first page of ten, row texts, a second
 * page from scrolling, a pull that goes back to page one, and filtering through the line dialog.
 * Two more tests cover an empty seed, which shows a hint row, and the purchase history reached
 * from the offer screen. Its static helpers (text, shown, scrollDown, pull, seeded) are shared by
 * the other test classes through static imports.
 */
package io.gos.app.puser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.BackendServer;

import com.jjcx.R;

import io.gos.app.puser.ui.BuyTicketActivity;
import io.gos.app.puser.ui.TicketBuyHisActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BuyTicketTest extends AppTest {

  /** The text of a view in the list's row at the position. */
  static String text(RecyclerView list, int position, int id) {
    // findViewHolderForAdapterPosition gives null for rows that are not laid out, so callers only
    // ask for rows near the top after idling.
    return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
  }

  /** Waits for a showing alert with the text, also when a loading dialog was shown after it. */
  static AlertDialog shown(String text) {
    // A one-slot array, because the lambda cannot assign a local variable.
    AlertDialog[] found = new AlertDialog[1];
    waitUntil("dialog \"" + text + "\"", () -> {
      // Walks all shown dialogs rather than only the latest, since a loading dialog opened after
      // the alert would hide it from getLatestAlertDialog. The last match is the one kept.
      for (Dialog dialog : ShadowDialog.getShownDialogs()) {
        if (dialog instanceof AlertDialog && dialog.isShowing()
            && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text)) {
          found[0] = (AlertDialog) dialog;
        }
      }
      return found[0] != null;
    });
    return found[0];
  }

  /** Scrolls the list to its last row, which asks for the next page. */
  static void scrollDown(RecyclerView list) {
    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    idle();
  }

  /** A pull to refresh at the list's top, as SwipeRefreshLayout reports the finished gesture to its listener. */
  static void pull(RecyclerView list) throws Exception {
    list.scrollToPosition(0);
    idle();
    SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
    // SwipeRefreshLayout keeps its listener in this private field. setRefreshing(true) does not
    // call the listener, so onRefresh is called by hand, as a finished gesture would.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    layout.setRefreshing(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    // The screen clears the refreshing state once the reload answer is handled, so this waits for
    // the new first page.
    waitUntil("refresh", () -> !layout.isRefreshing());
    idle();
  }

  @Test
  public void offersListPageRefreshAndFilterByLine() throws Exception {
    signedIn();
    BuyTicketActivity offers = start(BuyTicketActivity.class);
    RecyclerView list = offers.findViewById(R.id.rv_tickets);
    // Page size is ten; the seed holds twelve offers, so page two adds two more and the pull
    // replaces them with page one again.
    waitUntil("offers", () -> offers.ticketAdapter.items.size() == 10);
    assertEquals("全部线路", ((TextView) offers.findViewById(R.id.tv_line)).getText().toString());
    assertEquals("18.00", text(list, 0, R.id.tv_amt));
    assertEquals("最低购买20张", text(list, 0, R.id.tv_min));
    assertEquals("廊坊—北京", text(list, 0, R.id.tv_line));
    assertEquals("90", text(list, 0, R.id.tv_days));
    assertEquals("廊坊万达 → 北京西站,廊坊万达 → 国贸,燕郊 → 国贸,燕郊 → 望京", text(list, 0, R.id.tv_scope));
    // Sets the line to JSON null for one row and rebinds it, to check the text shown for an offer
    // without a line.
    offers.ticketAdapter.items.get(1).put("line", JSONObject.NULL);
    list.getAdapter().notifyItemChanged(1);
    idle();
    assertEquals("未配置", text(list, 1, R.id.tv_line));

    scrollDown(list);
    waitUntil("page 2", () -> offers.ticketAdapter.items.size() == 12);
    pull(list);
    assertEquals(10, offers.ticketAdapter.items.size());

    click(offers, R.id.ll_line);
    RecyclerView lines = offers.lineDialog.findViewById(R.id.rv_lines);
    // Five rows: the first is the no-filter entry with the same label the header showed at start,
    // followed by the lines.
    assertEquals(5, lines.getAdapter().getItemCount());
    assertEquals("全部线路", text(lines, 0, R.id.tv_line));
    // Picking row 3 closes the dialog, shows that line in the header and reloads the list with
    // only its offers; here there are three, all of line L03.
    lines.findViewHolderForAdapterPosition(3).itemView.performClick();
    idle();
    assertFalse(offers.lineDialog.isShowing());
    assertEquals("北京—廊坊", ((TextView) offers.findViewById(R.id.tv_line)).getText().toString());
    waitUntil("line offers", () -> offers.ticketAdapter.items.size() == 3);
    for (int i = 0; i < 3; i++) {
      assertEquals("L03", offers.ticketAdapter.items.get(i).optJSONObject("line").optString("id"));
    }
    idle();
    assertEquals("北京—廊坊", text(list, 0, R.id.tv_line));
  }

  /** Replaces the test's backend by one seeded with the user and the given seed members. */
  static void seeded(AppTest test, String members) throws Exception {
    // Stops the test's server first, so the reseeded one is the only server the app is pointed at.
    test.backend.stop();
    File seed = File.createTempFile("seed", ".json");
    seed.deleteOnExit();
    // The members fragment is spliced in after the users array, so it must be empty or start with
    // a comma. For example, "" gives a seed with just the user and no offers, coupons or tickets.
    Files.write(seed.toPath(), ("{\"users\":[{\"id\":\"U1001\",\"mob\":\"" + MOB + "\",\"token\":\"" + TOKEN + "\"}]"
        + members + "}").getBytes(StandardCharsets.UTF_8));
    // The property is set only while the new server is built and started, and it is cleared even
    // if that fails, so later servers do not pick it up.
    System.setProperty("backend.seed", seed.getPath());
    try {
      test.backend = new BackendServer(0).start();
    } finally {
      System.clearProperty("backend.seed");
    }
    // The new server has its own baseUrl, so the app is pointed at it again.
    System.setProperty("api.base", test.backend.baseUrl());
    // Signs in here, so callers need not do it themselves.
    test.signedIn();
  }

  @Test
  public void noOffersShowTheHint() throws Exception {
    seeded(this, "");
    BuyTicketActivity offers = start(BuyTicketActivity.class);
    // The loading flag clears once the empty answer is handled, and the idle after it binds the
    // single hint row at position 0.
    waitUntil("answer", () -> !offers.loading);
    idle();
    assertEquals("暂无团票售卖信息", text(offers.findViewById(R.id.rv_tickets), 0, R.id.tv_hint));
  }

  @Test
  public void purchaseHistoryListsThePurchases() {
    signedIn();
    BuyTicketActivity offers = start(BuyTicketActivity.class);
    click(offers, R.id.tv_buy_his);
    TicketBuyHisActivity history = next(offers, TicketBuyHisActivity.class);
    // The seeded user has three purchases. Waiting on the loading flag as well makes sure the last
    // answer has been handled before rows are read.
    waitUntil("purchases", () -> history.adapter.items.size() == 3 && !history.loading);
    idle();
    RecyclerView list = history.findViewById(R.id.rv_tickets);
    assertEquals("北京—廊坊", text(list, 0, R.id.tv_line));
    assertEquals("已支付", text(list, 0, R.id.tv_state));
    assertEquals("0.00", text(list, 0, R.id.tv_price));
    assertEquals("1", text(list, 0, R.id.tv_count));
    assertEquals("北京—天津", text(list, 1, R.id.tv_line));
    assertEquals("5", text(list, 1, R.id.tv_count));
    assertEquals("200.00", text(list, 1, R.id.tv_amt));
  }
}
