// Stand-in for the Baidu map SDK (search): POI search. Baidu's search server is not reachable
// here, so the stand-in searches a small gazetteer of places it carries (city, name, address,
// WGS-84 point): a city search keeps the places of that city whose name or address holds the
// keyword and answers one page of them (pageNum counts from 0) with BD-09 points, or
// RESULT_NOT_FOUND when the page is empty; results reach the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final String[][] PLACES = {
            {"福州市", "福州火车站", "晋安区华林路502号", "26.1112", "119.3145"},
            {"福州市", "福州南站", "仓山区城门镇", "25.9870", "119.3850"},
            {"福州市", "五一广场", "鼓楼区五一中路", "26.0748", "119.3055"},
            {"福州市", "三坊七巷", "鼓楼区南后街", "26.0838", "119.2940"},
            {"福州市", "西湖公园", "鼓楼区湖滨路70号", "26.0930", "119.2900"},
            {"福州市", "福建省立医院", "鼓楼区东街134号", "26.0889", "119.2962"},
            {"福州市", "福州市第一医院", "台江区达道路190号", "26.0600", "119.3100"},
            {"福州市", "福州长乐国际机场", "长乐区漳港街道", "25.9350", "119.6630"},
            {"厦门市", "厦门站", "思明区厦禾路900号", "24.4680", "118.1150"},
    };
    private OnGetPoiSearchResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        if (option == null || option.city == null || option.keyword == null) {
            return false;
        }
        final List<PoiInfo> page = new ArrayList<>();
        int found = 0;
        for (String[] p : PLACES) {
            if (p[0].startsWith(option.city.replace("市", "")) && (p[1].contains(option.keyword) || p[2].contains(option.keyword))
                    && found++ >= option.pageNum * option.pageCapacity && page.size() < option.pageCapacity) {
                PoiInfo info = new PoiInfo();
                info.name = p[1];
                info.address = p[2];
                info.location = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                        .coord(new LatLng(Double.parseDouble(p[3]), Double.parseDouble(p[4]))).convert();
                page.add(info);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(page.isEmpty() ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                            : new PoiResult(SearchResult.ERRORNO.NO_ERROR, page));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
