package net.quamebex.androidglzn.activity.map;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.quamebex.android.activity.pub.SplashActivity;
import net.quamebex.androidglzn.activity.monitor.LiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import stub.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map jobs: resources, event location, traffic, measuring, cameras, warnings. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private static final String PKG = "net.quamebex.androidglzn.activity.map.";

    /** Logs in through the shell and opens the map the page names. */
    private static Device open(PrintStream out, String screen) throws Exception {
        Device d = new Device(out, false);
        d.launch(SplashActivity.class.getName());
        d.step("h5 {\"type\":\"login\",\"option\":{\"userid\":\"u1\",\"loginname\":\"zhangsan\",\"code\":\"c-zhangsan\"}}");
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + PKG + screen + "}}");
        return d;
    }

    private static Device open(String screen) throws Exception {
        return open(new PrintStream(OutputStream.nullOutputStream()), screen);
    }

    private static BaiduMap map(Device d) {
        View v = d.view("bmapView");
        return v instanceof MapView ? ((MapView) v).getMap() : ((TextureMapView) v).getMap();
    }

    /** The names (extras or titles) of the markers on the map. */
    private static List<String> markers(Device d) {
        List<String> out = new ArrayList<>();
        for (Overlay o : map(d).getOverlays()) {
            if (o instanceof Marker) {
                out.add(o.getExtraInfo() != null ? o.getExtraInfo().getString("name") : ((Marker) o).getTitle());
            }
        }
        return out;
    }

    private static String text(Device d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** The rows of the list, below its header rows. */
    private static int rows(Device d, String id) {
        View v = d.view(id);
        ListView lv = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        return lv.getCount() - lv.getHeaderViewsCount();
    }

    /** Scrolls the list to its end and pulls it up once more. */
    private static void pullUp(Device d) throws Exception {
        int h = d.view("lv_resource").getHeight();
        for (int i = 0; i < 12; i++) {
            d.step("touch lv_resource 100 " + (h - 10) + " 100 10");
        }
    }

    private static Point screen(Device d, double lat, double lng) {
        return map(d).getProjection().toScreenLocation(MapUtil.getInstance().gps2bd(new LatLng(lat, lng)));
    }

    @Test
    public void resourceMapShowsCategoriesDetailsAndNavigation() throws Exception {
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        Device d = open(new PrintStream(seen, true, "UTF-8"), "ResourceMapActivity\"");
        assertEquals("2", text(d, "tv_res_statistics"));
        assertEquals(List.of("鼓楼区应急物资储备库"), markers(d));
        d.step("marker 0");
        assertEquals("鼓楼区东街88号", text(d, "tv_addr"));
        d.step("click ll_map_detail");
        assertEquals(RepositoryActivity.class, d.top().getClass());
        assertEquals(2, rows(d, "lv_material"));
        d.step("item lv_material 1");
        assertEquals("m2", d.top().getIntent().getStringExtra("id"));
        d.step("back");
        d.step("back");

        d.step("click ll_team");
        d.step("zoom 13");
        assertEquals(List.of("福州市消防救援支队特勤大队", "鼓楼区应急救援队"), markers(d));
        d.step("marker 1");
        d.step("click ll_map_detail");
        assertEquals("13905910003", text(d, "tv_mobile"));
        d.step("back");
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(d.app.getPackageManager()).installPackage(baidu);
        d.step("click ll_map_nav");
        assertTrue(seen.toString("UTF-8").contains("dat=baidumap://map/... pkg=com.baidu.BaiduMap"));

        d.step("type et_search_resname 没有的");
        d.step("click \"搜索\"");
        assertEquals("0", text(d, "tv_res_statistics"));
        assertTrue(markers(d).isEmpty());
    }

    @Test
    public void resourceMapClustersPagesAndLimitsToRanges() throws Exception {
        Device d = open("ResourceMapActivity\"");
        d.step("click rb_point");
        assertEquals("124", text(d, "tv_res_statistics"));
        d.step("zoom 12");
        assertTrue(markers(d).contains(null));
        d.step("click tv_maptolist");
        assertEquals(20, rows(d, "lv_resource"));
        pullUp(d);
        assertTrue(rows(d, "lv_resource") >= 40);

        d.step("click tv_maptolist");
        d.step("click ll_transport");
        d.step("zoom 10");
        Point far = screen(d, 25.99, 119.44);
        d.step("click \"框选\"");
        d.step("touch fl_myview " + (far.x - 20) + " " + (far.y - 20) + " " + (far.x + 20) + " " + (far.y + 20));
        assertEquals("1", text(d, "tv_res_statistics"));
        assertEquals(List.of("福州港务应急运输队"), markers(d));

        Point near = screen(d, 26.082, 119.287);
        d.step("click \"周边\"");
        d.step("touch fl_myview " + near.x + " " + near.y);
        d.step("touch main_wheelview 100 150 100 90"); // one row up: 5 km
        d.step("click \"确定\"");
        assertEquals("1", text(d, "tv_res_statistics"));
        assertTrue(markers(d).contains("福州公交应急车队"));
    }

    @Test
    public void locationMapKeepsTheEventFromThePageInView() throws Exception {
        Device d = open("LocationMapActivity\",\"name\":\"东街火灾\",\"lat\":\"26.085\",\"lng\":\"119.3\"");
        MapStatus st = map(d).getMapStatus();
        LatLng event = MapUtil.getInstance().gps2bd(new LatLng(26.085, 119.3));
        assertEquals(15f, st.zoom, 0);
        assertEquals(event.latitude, st.target.latitude, 1e-6);
        assertEquals(event.longitude, st.target.longitude, 1e-6);
        assertTrue(markers(d).contains("东街火灾"));

        // EventInfoActivity passes the point as doubles.
        d.launch(new Intent(d.app, LocationMapActivity.class).putExtra("name", "东街火灾").putExtra("lat", 26.085).putExtra("lng", 119.3));
        assertEquals(event.latitude, map(d).getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void trafficMapSearchesPlaces() throws Exception {
        Device d = open("TrafficMapActivity\"");
        assertTrue(map(d).isTrafficEnabled());
        d.step("click rl_search");
        d.step("type et_search 医院");
        d.step("click rl_search");
        assertEquals(2, rows(d, "lv_search_resut"));
        d.step("item lv_search_resut 1");
        assertEquals("福州市第一医院", text(d, "et_search"));
        assertEquals(15f, map(d).getMapStatus().zoom, 0);
        assertEquals(1, markers(d).size());
        d.step("type et_search 不存在的地方");
        d.step("click rl_search");
        assertEquals(View.VISIBLE, d.view("ll_no_data").getVisibility());
    }

    @Test
    public void measuringToolGivesDistanceAndArea() throws Exception {
        Device d = open("EnvMapActivity\"");
        d.step("click tvAdd");
        d.step("tap 26.08 119.30");
        d.step("tap 26.08 119.31");
        assertEquals("998.73 米", text(d, "tvLength"));
        d.step("tap 26.09 119.31");
        d.step("click tvCount");
        assertEquals("面积:556506.0 ㎡", text(d, "tvArea"));
    }

    @Test
    public void measuringToolShowsWhereTheUserIs() throws Exception {
        Device d = open("EnvMapActivity\"");
        assertTrue(map(d).isMyLocationEnabled());
        assertTrue(map(d).getLocationData() != null);
    }

    @Test
    public void monitorMapFiltersByThemeSearchesPagesAndPlays() throws Exception {
        Device d = open("MonitorMapActivity\"");
        assertEquals(3, rows(d, "lv_left"));
        assertEquals("34", text(d, "tv_res_statistics"));
        d.step("click tv_maptolist");
        assertEquals(20, rows(d, "lv_resource"));
        pullUp(d);
        assertEquals(34, rows(d, "lv_resource"));
        d.step("zoom 12");
        d.step("item lv_left 2");
        assertEquals(31, markers(d).size());
        d.step("item lv_left 0");
        d.step("type et_search_resname 东街");
        d.step("click \"搜索\"");
        assertEquals("1", text(d, "tv_res_statistics"));
        d.step("item lv_resource 0 ivStart");
        assertEquals(LiveActivity.class, d.top().getClass());
        assertEquals("35010200001310000001", d.top().getIntent().getStringExtra("cameraid"));
        assertEquals("东街口路口", d.top().getIntent().getStringExtra("name"));
        d.step("back");
        d.step("type et_search_resname 没有的");
        d.step("click \"搜索\"");
        assertEquals("0", text(d, "tv_res_statistics"));
    }

    @Test
    public void monitorMapDrawsACameraWithoutAName() throws Exception {
        Device d = open("MonitorMapActivity\"");
        d.server.find("monitors", "id", "c1").remove("name");
        d.step("zoom 12");
        assertTrue(markers(d).contains("c1"));
    }

    @Test
    public void cameraMapsOpenTheTappedCamera() throws Exception {
        Device d = open("TenMonitorActivity\"");
        assertEquals("17", text(d, "tv_res_statistics"));
        d.step("zoom 12");
        d.step("marker 1");
        assertEquals("晋安河温泉公园段", d.top().getIntent().getStringExtra("name"));
        d.step("back");
        d.step("back");
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + PKG + "MonitorActivity\"}}");
        assertEquals("34", text(d, "tv_res_statistics"));
        d.step("zoom 12");
        d.step("marker 0");
        assertEquals(LiveActivity.class, d.top().getClass());
        assertEquals("35010200001310000001", d.top().getIntent().getStringExtra("cameraid"));
        d.step("back");
        d.step("click \"搜索\"");
        assertEquals(3, rows(d, "lv_left"));
    }

    @Test
    public void warningMonitorShowsTheNewestWarningAndItsCamera() throws Exception {
        Device d = open("WarningMonitorActivity\"");
        assertEquals(View.VISIBLE, d.view("rlWarning").getVisibility());
        assertEquals("军门东泰织缎路口", text(d, "tvName"));
        assertEquals("违章停车", text(d, "tv_tab"));
        assertEquals("05-20 09:15", text(d, "tvTime"));
        assertEquals(20, rows(d, "lv_resource"));
        d.step("type et_search_resname 温泉");
        d.step("click \"搜索\"");
        assertEquals(13, rows(d, "lv_resource"));
        d.step("click rlWarning");
        assertEquals("35010200401310120693", d.top().getIntent().getStringExtra("cameraid"));
        d.step("back");
        d.step("back");
    }

    @Test
    public void bannerOfALocatedWarningStillOpensItsCameraWhenNoWarningIsCurrent() throws Exception {
        Device d = open("WarningMonitorActivity\"");
        d.server.find("warnings", "warningid", "w1").addProperty("status", "0");
        d.step("item lv_resource 1 ivLocated");
        d.step("wait 6");
        d.step("click rlWarning");
        assertEquals("35010201001310640742", d.top().getIntent().getStringExtra("cameraid"));
    }
}
