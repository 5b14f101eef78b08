/*
 * Opens the trip screen from the home screen's first hot line and checks that it shows the line's
 * stations, one tab and one page per day for five days, and that each page loads on its own. The
 * seeded data has no trips for that line, so every page ends with the empty hint row, and no error
 * toast appears.
 */
package io.gos.app.puser;

import static io.gos.app.puser.HomeTest.row;
import static io.gos.app.puser.HomeTest.rows;
import static io.gos.app.puser.HomeTest.text;
import static org.junit.Assert.assertEquals;

import com.jjcx.R;

import io.gos.app.puser.ui.MainActivity;
import io.gos.app.puser.ui.RouteActivity;

import org.json.JSONObject;
import org.junit.Test;

public class RouteTest extends AppTest {

  @Test
  public void tripsOpenADayTabPerDayAndLoadEachDay() {
    signedIn();
    MainActivity main = start(MainActivity.class);
    rows(main.rvHotLine, 14);
    JSONObject line = main.hotLineAdapter.hotLines.get(0);
    row(main.rvHotLine, 0).performClick();
    // Lets the click's activity start finish before the test looks for the next activity.
    idle();
    RouteActivity trips = next(main, RouteActivity.class);
    assertEquals(line.optJSONObject("source").optString("name"), trips.tvSname.getText().toString());
    assertEquals(line.optJSONObject("target").optString("city"), trips.tvTcity.getText().toString());
    assertEquals(5, trips.tlDate.getTabCount());
    assertEquals(5, trips.fragments.size());

    for (int day = 0; day < 5; day++) {
      RouteActivity.RoutesFragment page = (RouteActivity.RoutesFragment) trips.fragments.get(day);
      // Each day's page loads independently, so each one is awaited until its adapter exists and
      // its load is done.
      waitUntil("day " + day, () -> page.adapter != null && !page.isLoading);
      rows(page.rvRoutes, 1);
      assertEquals("没有合适的行程", text(row(page.rvRoutes, 0), R.id.tv_hint));
    }
    // No load reported an error through a toast.
    assertEquals(null, toast());
  }
}
