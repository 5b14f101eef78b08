/*
 * Checks the point picker: the station's own points first, then a keyword search in the city, then
 * returning a picked place to the caller. The shows helper waits on both the adapter count and the
 * first bound row, since the count can change before the rows are redrawn.
 */
package io.gos.app.puser;

import static io.gos.app.puser.HomeTest.row;
import static io.gos.app.puser.HomeTest.rows;
import static io.gos.app.puser.HomeTest.shown;
import static io.gos.app.puser.HomeTest.tap;
import static io.gos.app.puser.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jjcx.R;

import io.gos.app.puser.ui.PoiQueryActivity;

import org.junit.Test;

public class PoiQueryTest extends AppTest {

  /**
   * The row must exist and carry the expected name; matching the count alone could still read a
   * stale row.
   */
  private static void shows(PoiQueryActivity poi, int count, String first) {
    waitUntil(first, () -> poi.pointAdapter.getItemCount() == count && row(poi.rvPoint, 0) != null
        && first.equals(text(row(poi.rvPoint, 0), R.id.tv_name)));
  }

  @Test
  public void stationPointsThenAKeywordInTheCityReturnAddrAndLoc() {
    Intent intent = new Intent(App.context, PoiQueryActivity.class)
        .putExtra("", "S101").putExtra("code", "010").putExtra("name", "北京");
    PoiQueryActivity poi = start(PoiQueryActivity.class, intent);
    rows(poi.rvPoint, 14);
    View point = row(poi.rvPoint, 0);
    assertEquals("北京西站北广场", text(point, R.id.tv_name));
    assertEquals("北广场东侧出租车道旁", text(point, R.id.tv_addr));
    // Station points carry a recommended mark, and the search bar is shown.
    assertTrue(shown(point, R.id.tv_rmd) && shown(poi.getWindow().getDecorView(), R.id.ll_search));

    poi.etKeyword.setText("西站");
    shows(poi, 1, "北京西站");
    View place = row(poi.rvPoint, 0);
    assertEquals("北京市丰台区莲花池东路118号", text(place, R.id.tv_addr));
    assertEquals(View.GONE, place.findViewById(R.id.tv_rmd).getVisibility());
    // A search callback with a null result and this non-zero code leaves the current results as
    // they are.
    poi.onPoiSearched(null, 1804);
    assertEquals(1, poi.pointAdapter.getItemCount());
    // Cancelling the search brings back all 14 station points.
    tap(poi, "取消");
    shows(poi, 14, "北京西站北广场");

    poi.etKeyword.setText("西站");
    shows(poi, 1, "北京西站");
    row(poi.rvPoint, 0).performClick();
    assertTrue(poi.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(poi).getResultCode());
    assertEquals("北京西站", shadowOf(poi).getResultIntent().getStringExtra("addr"));
    // Picking a search result finishes the screen with RESULT_OK, returning the place name as
    // "addr" and two comma-separated numbers as "loc".
    assertEquals("116.322056,39.894910", shadowOf(poi).getResultIntent().getStringExtra("loc"));
  }
}
