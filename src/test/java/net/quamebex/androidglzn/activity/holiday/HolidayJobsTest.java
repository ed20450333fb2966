package net.quamebex.androidglzn.activity.holiday;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.charts.LineChart;

import net.quamebex.android.activity.pub.SplashActivity;
import net.quamebex.android.activity.pub.X5WebViewActivity;
import net.quamebex.androidglzn.activity.monitor.LiveActivity;
import net.quamebex.androidglzn.fragment.holiday.ContactFragment;
import net.quamebex.androidglzn.fragment.monitor.MonitorMapFragment;
import net.norbenix.util.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import stub.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Holiday security: the holiday map, the crowd-flow console, the feedback timeline, contacts and cameras. */
@RunWith(RobolectricTestRunner.class)
public class HolidayJobsTest {
    private Device d;

    private void open(Class<?> screen) throws Exception {
        d = new Device(new PrintStream(OutputStream.nullOutputStream()), false);
        d.launch(SplashActivity.class.getName());
        // the first run downloads the page; on a busy machine that may outlast one settle
        for (int i = 0; i < 10 && !(d.top() instanceof X5WebViewActivity); i++) {
            d.step("wait");
        }
        d.step("h5 {\"type\":\"login\",\"option\":{\"userid\":\"u1\",\"loginname\":\"zhangsan\",\"code\":\"c-zhangsan\"}}");
        go(screen);
    }

    /** The page opens a native screen. */
    private void go(Class<?> screen) throws Exception {
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + screen.getName() + "\"}}");
    }

    private String text(String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** The newest event's name: the title until another event is picked. */
    private String newestEvent() {
        String name = "", when = "";
        for (com.google.gson.JsonElement e : d.server.table("events")) {
            if (e.getAsJsonObject().get("happendate").getAsString().compareTo(when) > 0) {
                when = e.getAsJsonObject().get("happendate").getAsString();
                name = e.getAsJsonObject().get("eventname").getAsString();
            }
        }
        return name;
    }

    /** Picks the lantern-show event through the event picker. */
    private void pickLanternEvent() throws Exception {
        d.step("click ll_event");
        d.step("type et_search 灯会");
        d.step("click ll_search");
        d.step("item ptrlv 0");
        assertEquals("温泉公园灯会人流管控", text("tv_eventname"));
    }

    /** The map shown on the top screen. */
    private BaiduMap map() {
        return map(d.top().getWindow().getDecorView());
    }

    private static BaiduMap map(View v) {
        if (v instanceof TextureMapView && v.isShown()) {
            return ((TextureMapView) v).getMap();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            BaiduMap m = map(((ViewGroup) v).getChildAt(i));
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    private List<String> markers() {
        List<String> titles = new ArrayList<>();
        for (Overlay o : map().getOverlays()) {
            if (o instanceof Marker) {
                titles.add(((Marker) o).getTitle());
            }
        }
        return titles;
    }

    /** A finger on the marker of that title. */
    private void tap(String title) throws Exception {
        for (Overlay o : map().getOverlays()) {
            if (o instanceof Marker && title.equals(((Marker) o).getTitle())) {
                map().performMarkerClick((Marker) o);
                break;
            }
        }
        d.step("wait");
    }

    private void assertCentredOn(String lat, String lng) {
        LatLng want = MapUtil.getInstance().gps2bd(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
        assertEquals(want.latitude, map().getMapStatus().target.latitude, 1e-6);
        assertEquals(want.longitude, map().getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void holidayMapShowsPlacesTrendsLampGroupsAndLayers() throws Exception {
        open(HolidayActivity.class);
        assertEquals(newestEvent(), text("tvTitle"));
        assertEquals(List.of("hp1", "hp2", "hp3", "hp4"), markers());
        // 东街口 has no page: it is the second line on the 八一七路 page and the upper panel.
        ViewPager pager = (ViewPager) d.view("viewPager");
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, ((LineChart) d.view("lineChart")).getData().getDataSets().size());
        assertEquals("4650", text("tvCurrent"));
        assertEquals("2870", text("tvDJKCurrent"));

        tap("hp4");
        assertEquals(List.of("hp1", "hp2", "hp3", "hp4", "hl1", "hl2"), markers());
        assertEquals(2, pager.getCurrentItem());
        tap("hl1");
        assertEquals(LiveActivity.class, d.top().getClass());
        assertEquals("35010201001310000101", d.top().getIntent().getStringExtra("cameraid"));
        d.step("back");

        d.step("click ll_man");
        d.step("click ll_monitor");
        assertTrue(markers().containsAll(List.of("hm1", "hm2", "hc1", "hc2", "hc3")));
        assertTrue(!markers().contains("hm3"));
        d.step("click ll_road");
        assertTrue(map().isTrafficEnabled());
        d.step("click ll_layer");
        d.step("click switchBtn");
        assertEquals(4, map().getHeatMaps().get(0).getData().size());
        // another layer change redraws the heat layer in place, so switching heat off clears it
        d.step("click ll_man");
        d.step("click switchBtn");
        assertEquals(0, map().getHeatMaps().size());
    }

    @Test
    public void realtimeFlowIsFetchedAgainWhenTheMapShowsAgain() throws Exception {
        open(HolidayActivity.class);
        d.server.find("holidayRealtime", "placeid", "hp1").addProperty("population", "5120");
        d.step("click ll_duty");
        assertEquals(DutyActivity.class, d.top().getClass());
        d.step("back");
        assertEquals("5120", text("tvCurrent"));
    }

    @Test
    public void layerPanelRowsOpenContactsCamerasAndDutyAndPlacesTurnThePager() throws Exception {
        open(HolidayActivity.class);
        // 五一广场 comes after 东街口, which has no page: it is page 1, not 2.
        d.step("click ll_layer");
        d.step("click \"五一广场\"");
        assertEquals(1, ((ViewPager) d.view("viewPager")).getCurrentItem());
        assertEquals("2050", text("tvCurrent"));
        assertCentredOn("26.0745", "119.3035");
        d.step("click ll_layer");
        d.step("click rl1");
        assertEquals(EmgContactActivity.class, d.top().getClass());
        assertTrue(d.top().getFragmentManager().findFragmentById(net.quamebex.androidglzn.R.id.fl) instanceof ContactFragment);
        // Back up from 通信保障小组 to 指挥组, the online list is 指挥组's: 王五.
        d.step("item lv_right 2");
        d.step("item lv_right 3");
        d.step("click \"返回\"");
        d.step("click rlChange");
        assertEquals(1, ((ListView) d.view("lvContastVideo")).getAdapter().getCount());
        d.step("back");
        d.step("click ll_layer");
        d.step("click rl2");
        assertEquals(HolidayMonitorActivity.class, d.top().getClass());
        assertTrue(d.top().getFragmentManager().findFragmentById(net.quamebex.androidglzn.R.id.fl) instanceof MonitorMapFragment);
        assertEquals(3, ((ListView) d.view("lv_left")).getAdapter().getCount());
        d.step("item lv_left 1"); // 重点区域 lists its cameras
        ListView cams = ((com.handmark.pulltorefresh.library.PullToRefreshListView) d.view("lv_resource")).getRefreshableView();
        assertEquals(2, cams.getCount() - cams.getHeaderViewsCount());
        d.step("back");
        // the duty row had no click set
        d.step("click ll_layer");
        d.step("click rl3");
        assertEquals(DutyActivity.class, d.top().getClass());
    }

    @Test
    public void consoleShowsFlowEventFeedbackContactsAndCameras() throws Exception {
        open(HolidayFragmentActivity.class);
        assertEquals("人流监测", text("tv_top_bar"));
        assertEquals(4, ((ViewPager) d.view("viewPager")).getAdapter().getCount());
        assertEquals("4650", text("tvCurrent"));
        BaiduMap flowMap = map();
        assertEquals(1, flowMap.getHeatMaps().size());
        tap("hp3");
        assertEquals(2, ((ViewPager) d.view("viewPager")).getCurrentItem());
        assertEquals("2050", text("tvCurrent"));

        d.step("click td_info");
        assertEquals(newestEvent(), text("tv_eventname"));
        pickLanternEvent();
        ListView feedback = (ListView) d.view("lv_feedback");
        assertEquals(3, feedback.getAdapter().getCount());
        assertEquals("陈队长", ((BaseModel) feedback.getAdapter().getItem(1)).getStr("responsename"));
        assertEquals("林警官", ((BaseModel) feedback.getAdapter().getItem(2)).getStr("responsename"));

        d.step("click td_communication");
        assertTrue(d.view("lv_right").isShown());
        d.step("click td_monitor");
        android.app.Fragment monitor = d.top().getFragmentManager().getFragments().get(3);
        assertTrue(monitor instanceof MonitorMapFragment && monitor.isVisible());
        assertEquals(3, ((ListView) monitor.getView().findViewById(net.quamebex.androidglzn.R.id.lv_left)).getAdapter().getCount());
    }

    @Test
    public void locatingAFeedbackCentresTheMapFromBothHosts() throws Exception {
        open(HolidayActivity.class);
        d.step("click ll_feedback");
        assertEquals(FeedbackActivity.class, d.top().getClass());
        pickLanternEvent();
        d.step("click \"定位\"");
        assertEquals(HolidayActivity.class, d.top().getClass());
        assertCentredOn("26.0909", "119.3110");

        d.step("back");
        go(HolidayFragmentActivity.class);
        d.step("click td_info");
        pickLanternEvent();
        d.step("click \"定位\"");
        assertEquals(HolidayFragmentActivity.class, d.top().getClass());
        assertTrue(d.view("viewPager").isShown());
        assertCentredOn("26.0909", "119.3110");
    }
}
