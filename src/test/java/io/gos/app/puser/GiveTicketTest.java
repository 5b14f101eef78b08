/*
 * Follows a ticket gift through every screen involved. From the unused-tickets tab, a row's give
 * button opens GiveTicketActivity with that ticket. A phone number and the code the screen fills
 * in complete the gift. The OK result is then handed back to the list, which reloads without the
 * ticket. Switching the stored token shows the same ticket on the recipient's side. The second
 * test checks the give screen's input checks and a rejected code, starting it directly with a
 * ticket in the "data" extra.
 */
package io.gos.app.puser;

import static io.gos.app.puser.BuyTicketTest.shown;
import static io.gos.app.puser.BuyTicketTest.text;
import static io.gos.app.puser.TicketListTest.loaded;
import static io.gos.app.puser.TicketListTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.google.android.material.tabs.TabLayout;
import com.jjcx.R;

import io.gos.app.puser.ui.GiveTicketActivity;
import io.gos.app.puser.ui.TicketGiveActivity;
import io.gos.app.puser.ui.TicketListActivity;

import org.json.JSONObject;
import org.junit.Test;

public class GiveTicketTest extends AppTest {

  @Test
  public void givesAnUnusedTicketToAnotherNumber() {
    signedIn();
    TicketListActivity list = start(TicketListActivity.class);
    waitUntil("tickets", () -> loaded(list));
    idle();
    RecyclerView unused = list.fragments.get(0).rvTickets;
    // The serial number is used to follow this ticket across the sender's and the recipient's
    // screens.
    String sno = text(unused, 0, R.id.tv_tsno);
    unused.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_give).performClick();
    // peek leaves the intent queued, so next() below can still consume it. The request kept here
    // is used later to deliver the result.
    Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
    GiveTicketActivity give = next(list, GiveTicketActivity.class);
    assertEquals(sno, ((TextView) give.findViewById(R.id.tv_tsno)).getText().toString());
    EditText code = give.findViewById(R.id.et_code);
    // The hint uses the last four digits of the signed-in number MOB (13800138000 gives 8000).
    assertEquals("填写您手机尾号(8000)收到的验证码", code.getHint().toString());

    ((EditText) give.findViewById(R.id.et_mob)).setText(OTHER_MOB);
    click(give, R.id.btn_vcode);
    // The screen fills in the four-digit code itself once the code request answers; nothing types
    // it here.
    waitUntil("code", () -> code.getText().length() == 4);
    click(give, R.id.btn_give);
    press(shown("赠送成功"), DialogInterface.BUTTON_POSITIVE);
    assertTrue(give.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(give).getResultCode());

    // The two activities run under separate controllers, so the result is delivered by hand. This
    // calls the list's onActivityResult, which reloads the tabs.
    shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
    TabLayout tabs = list.findViewById(R.id.tl_state);
    // Waits for the first tab's label to show the new count, which means the reload has been
    // handled.
    waitUntil("reload", () -> "可用 (3)".equals(tab(tabs, 0)));
    for (JSONObject ticket : list.fragments.get(0).adapter.items) {
      assertFalse(sno.equals(ticket.optString("sno")));
    }

    TicketGiveActivity given = start(TicketGiveActivity.class);
    waitUntil("the gift among the given", () -> listed(given, 0, sno));

    // Swaps the stored token so the screens started next load as the recipient.
    AppUtils.putString(App.context, "user.token", "8c1d2e3f4a5b6c7d8e9f0a1b2c3d4e5f");
    TicketListActivity other = start(TicketListActivity.class);
    waitUntil("recipient's tickets", () -> loaded(other));
    assertEquals(sno, other.fragments.get(0).adapter.items.get(0).optString("sno"));
    TicketGiveActivity received = start(TicketGiveActivity.class);
    waitUntil("the gift among the received", () -> listed(received, 1, sno));
  }

  private static boolean listed(TicketGiveActivity gifts, int tab, String sno) {
    TicketGiveActivity.TicketsFragment fragment = gifts.fragments.get(tab);
    // The adapter is null until the fragment's first load has run, so this returns false and
    // waitUntil keeps polling.
    if (fragment.adapter == null) {
      return false;
    }
    for (JSONObject item : fragment.adapter.items) {
      if (sno.equals(item.optString("sno"))) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void giveChecksNumberAndCode() {
    signedIn();
    Intent intent = new Intent(App.context, GiveTicketActivity.class)
        .putExtra("data", "{\"id\":\"K1001\",\"sno\":\"1\",\"line\":{\"name\":\"北京—天津\"}}");
    GiveTicketActivity give = start(GiveTicketActivity.class, intent);
    EditText mob = give.findViewById(R.id.et_mob);
    EditText code = give.findViewById(R.id.et_code);
    View button = give.findViewById(R.id.btn_give);
    click(give, R.id.btn_give);
    assertEquals("请填写手机号", toast());
    mob.setText(OTHER_MOB);
    click(give, R.id.btn_give);
    assertEquals("请填写验证码", toast());
    click(give, R.id.btn_vcode);
    waitUntil("code", () -> code.getText().length() == 4);
    assertTrue(button.isEnabled());
    // Ten digits are not accepted, so the button turns disabled. performClick still runs the click
    // listener on a disabled view, which is how the toast below is reached.
    mob.setText("2390013900");
    assertFalse(button.isEnabled());
    click(give, R.id.btn_give);
    assertEquals("请填写正确的手机号", toast());

    mob.setText(OTHER_MOB);
    // Picks a code that differs from the received one in its first digit: a received "1234" gives
    // "2222", and any code not starting with '1' gives "1111".
    code.setText(code.getText().charAt(0) == '1' ? "2222" : "1111");
    assertTrue(button.isEnabled());
    click(give, R.id.btn_give);
    shown("1:验证码错误");
    // A rejected code clears the field, which disables the button again; the screen stays open.
    assertEquals("", code.getText().toString());
    assertFalse(button.isEnabled());
    assertFalse(give.isFinishing());
  }
}
