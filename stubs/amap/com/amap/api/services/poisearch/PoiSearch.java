package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * Stand-in for the Amap search SDK (its service and key cannot be had here): searches the small
 * table of places below by keyword (in the name or the address), within the query's city (code or
 * name) when the city limit is on, and answers on the main looper with code 1000, as the SDK does.
 */
public class PoiSearch {

    /**
     * City code, city name, place name, address, latitude, longitude.
     */
    private static final String[][] PLACES = {
            {"010", "北京", "北京站", "北京市东城区毛家湾胡同甲13号", "39.902842", "116.427048"},
            {"010", "北京", "北京南站", "北京市丰台区永外大街车站路12号", "39.865246", "116.378517"},
            {"010", "北京", "北京西站", "北京市丰台区莲花池东路118号", "39.894910", "116.322056"},
            {"010", "北京", "西单大悦城", "北京市西城区西单北大街131号", "39.910925", "116.373142"},
            {"010", "北京", "北京协和医院", "北京市东城区帅府园1号", "39.912736", "116.416920"},
            {"022", "天津", "天津站", "天津市河北区新纬路1号", "39.136365", "117.210813"},
            {"022", "天津", "天津西站", "天津市红桥区西站前街1号", "39.158099", "117.163526"},
            {"022", "天津", "天津南站", "天津市西青区李七庄街南站路", "39.056873", "117.061442"},
            {"022", "天津", "天津恒隆广场", "天津市和平区南京路218号", "39.119614", "117.200935"},
            {"022", "天津", "天津医科大学总医院", "天津市和平区鞍山道154号", "39.121829", "117.175830"},
            {"0316", "廊坊", "廊坊站", "廊坊市广阳区和平路", "39.514080", "116.707860"},
            {"0316", "廊坊", "廊坊北站", "廊坊市广阳区光明西道", "39.553386", "116.672543"},
            {"0316", "廊坊", "廊坊万达广场", "廊坊市广阳区新华路50号", "39.523540", "116.718920"},
            {"0316", "廊坊", "廊坊市人民医院", "廊坊市广阳区新华路37号", "39.531140", "116.708660"},
    };

    private final Query query;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored in this stub, while the SDK's PoiSearch uses it for its online
     * search.
     */
    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * This stub matches only the fixed PLACES rows, with no paging, and always answers 1000. The
     * SDK queries the online Amap service and can report error codes.
     */
    public void searchPOIAsyn() {
        final ArrayList<PoiItem> pois = new ArrayList<>();
        for (String[] place : PLACES) {
            boolean inCity = !query.cityLimit || place[0].equals(query.city) || place[1].equals(query.city);
            if (inCity && (place[2].contains(query.keyword) || place[3].contains(query.keyword))) {
                pois.add(new PoiItem(new LatLonPoint(Double.parseDouble(place[4]), Double.parseDouble(place[5])),
                        place[2], place[3]));
            }
        }
        final OnPoiSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(new PoiResult(pois), 1000);
                }
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private boolean cityLimit;

        /**
         * type is dropped in this stub, while the SDK narrows the search to that POI type.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }
}
