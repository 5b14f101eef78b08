/*
 * Backs the place picker's search box. Each edit either restores the preloaded poiItems or starts
 * an asynchronous AMap POI search in the activity's cityCode. The watcher keeps no state: the
 * adapter, poiItems, cityCode and the search listener all live on PoiQueryActivity.
 */
package app.base.core.module.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.poisearch.PoiSearch;

import io.gos.app.puser.ui.PoiQueryActivity;

/**
 * Searches the map for places matching the keyword in the screen's city; an empty keyword shows
 * the station's points again.
 */
public class KeywordTextWatcher implements TextWatcher {

    public final PoiQueryActivity activity;

    public KeywordTextWatcher(PoiQueryActivity poiQueryActivity) {
        activity = poiQueryActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // isEmpty is true for both null and zero length, so clearing the box shows poiItems again
        // without a search.
        if (AppUtils.isEmpty(charSequence)) {
            activity.pointAdapter.replaceItems(activity.poiItems);
            return;
        }
        // The empty second argument leaves the POI type open. Every keystroke starts a new search,
        // and nothing here cancels earlier ones.
        PoiSearch.Query query = new PoiSearch.Query(charSequence.toString(), "", activity.cityCode);
        // Restricts results to cityCode rather than only preferring it.
        query.setCityLimit(true);
        try {
            // The results come back to the activity's onPoiSearched.
            PoiSearch poiSearch = new PoiSearch(activity, query);
            poiSearch.setOnPoiSearchListener(activity);
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            // A search that cannot be set up is only printed; the list keeps what it showed
            // before.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
