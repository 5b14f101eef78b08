/*
 * Turns a hot-line API response into source/target station pairs and shows them in the main
 * screen's hot-line list. A successful, non-empty response is indexed by station id. Each entry's
 * targets are then matched against that index, and the matching pairs replace the adapter's
 * contents before the section is made visible. Any other response hides the section.
 */
package app.listener;

import android.content.Context;
import android.view.View;

import com.jjcx.R;

import app.http.callback.ApiClient;

import io.gos.app.puser.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotLineResultCallback extends ApiClient.ApiCallback {

    public final MainActivity activity;

    public HotLineResultCallback(MainActivity mainActivity, Context context) {
        super(context);
        activity = mainActivity;
    }

    @Override
    public void onSuccess(ApiClient.ApiResponse response) {
        // Both a zero code and at least one entry are needed; an empty list hides the section just
        // as an error does.
        if (response.code == 0 && response.list.length() > 0) {
            // Index stations by id, both as raw JSON and as a map of their fields
            HashMap lines = new HashMap();
            HashMap stations = new HashMap();
            for(int i = 0; i < response.list.length(); ++i) {
                JSONObject obj = response.list.optJSONObject(i);
                // A later entry with the same id replaces an earlier one in both maps, so
                // duplicate ids yield a single station.
                lines.put(obj.optString("id"), obj);
                HashMap item = new HashMap();
                item.put("id", obj.optString("id"));
                item.put("name", obj.optString("name"));
                item.put("memo", obj.optString("memo"));
                item.put("city", obj.optString("city"));
                item.put("code", obj.optString("code"));
                item.put("area", obj.optString("area"));
                stations.put(obj.optString("id"), item);
            }
            // Build source/target pairs for every target whose station is known
            ArrayList pairs = new ArrayList();
            // Pairs come out in HashMap key order, not in the order the response listed them.
            Iterator iterator = lines.keySet().iterator();
            while(true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Object key = iterator.next();
                JSONObject line = (JSONObject) lines.get(key);
                for(int j = 0; j < line.optJSONArray("targets").length(); ++j) {
                    // A target whose id is not among the response's own entries is dropped; for
                    // example, targets 2 and 9 when only ids 1 and 2 came back give a single pair.
                    JSONObject target = stations.get(key) == null || stations.get(line.optJSONArray("targets").optJSONObject(j).optString("id")) == null ? null : line.optJSONArray("targets").optJSONObject(j);
                    if (target != null) {
                        HashMap pair = new HashMap();
                        pair.put("source", stations.get(key));
                        pair.put("target", stations.get(line.optJSONArray("targets").optJSONObject(j).optString("id")));
                        pairs.add(pair);
                    }
                }
            }
            MainActivity.HotLineAdapter adapter = activity.hotLineAdapter;
            // JSONObject.wrap turns the list of maps into a JSONArray of JSONObjects, so each row
            // reaches the adapter as an object with "source" and "target" station objects.
            JSONArray data = (JSONArray) JSONObject.wrap(pairs);
            // Old rows are cleared first so a refresh replaces the list rather than appending to
            // it.
            adapter.hotLines.clear();
            for(int k = 0; k < data.length(); ++k) {
                adapter.hotLines.add(data.optJSONObject(k));
            }
            adapter.notifyDataSetChanged();
            activity.findViewById(R.id.ll_hot_line).setVisibility(View.VISIBLE);
        }
        else {
            activity.findViewById(R.id.ll_hot_line).setVisibility(View.GONE);
        }
    }

}
