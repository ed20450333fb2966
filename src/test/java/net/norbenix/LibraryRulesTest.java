package net.norbenix;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import net.norbenix.util.BaseModel;
import net.norbenix.util.DateUtil;
import net.norbenix.util.JsonUtil;
import net.norbenix.util.RequestCodeUtil;
import net.norbenix.view.treeview.TreeListViewAdapter;
import net.norbenix.view.treeview.TreeNode;
import net.quamebex.android.bean.MyClusterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of the shared library that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void baseModelReadsJsonWithTypedGetters() throws Exception {
        BaseModel m = JsonUtil.getObjInfo("{\"name\":\"张三\",\"lat\":\"26.07\",\"cnt\":3,\"ok\":false,\"gone\":null,\"org\":{\"id\":\"o1\"}}");
        assertEquals("张三", m.getStr("name"));
        assertEquals(26.07, m.getDouble("lat"), 1e-9);
        assertEquals("3", m.getStr("cnt"));
        assertEquals(Integer.valueOf(3), m.getInt("cnt"));
        assertEquals(Boolean.FALSE, m.getBoolean("ok"));
        assertEquals("null", m.getStr("gone"));
        assertNull(m.getStr("absent"));
        assertNull(m.getBoolean("absent"));
        assertEquals("o1", JsonUtil.getObjInfo(m.getStr("org")).getStr("id"));
        assertEquals(2, JsonUtil.getObjsInfo("[{\"a\":1},{\"a\":2}]").size());
    }

    @Test
    public void dateRangesRunMondayToSundayAndFromNewYear() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar monday = Calendar.getInstance();
        monday.setTime(day.parse(DateUtil.getMsOfThisWeek(0)));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(day.format(monday.getTime()), DateUtil.getMsOfThisWeek(1));
        String today = DateUtil.getCurrentDate();
        assertTrue(DateUtil.getMsOfThisWeek(0).compareTo(today) <= 0 && today.compareTo(DateUtil.getMsOfThisWeek(1)) <= 0);
        assertEquals(today, DateUtil.getMsOfThisDay(1));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-01-01", DateUtil.getCurrYearFirst());
        assertNull(DateUtil.parse("鼓楼值班", "yyyy年MM月dd日"));
    }

    @Test
    public void requestCodeCarriesTheStoredUserEncoded() {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("PASSNAME", 0).edit().putString("code", "c 1&2").putString("username", "张三").commit();
        String q = RequestCodeUtil.getRequestCode(c);
        assertTrue(q, q.startsWith("sys_code=c+1%262&sys_imei="));
        assertTrue(q, q.endsWith("&sys_loginName=%E5%BC%A0%E4%B8%89"));
    }

    @Test
    public void treeExpandsAndCollapsesByTapping() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(a);
        List<BaseModel> rows = new ArrayList<>();
        for (String[] r : new String[][]{{"1", "", "福州市"}, {"2", "1", "鼓楼区"}, {"3", "1", "仓山区"}, {"4", "2", "东街街道"}}) {
            rows.add(new BaseModel().set("id", r[0]).set("parentid", r[1]).set("name", r[2]));
        }
        TreeListViewAdapter<BaseModel> tree = new TreeListViewAdapter<BaseModel>(list, a, rows, 1) {
            @Override
            public View getConvertView(TreeNode node, int position, View convertView, ViewGroup parent) {
                TextView t = new TextView(parent.getContext());
                t.setText(node.getName());
                return t;
            }
        };
        list.setAdapter(tree);
        assertEquals(3, tree.getCount());          // the root is open, its children closed
        list.performItemClick(null, 1, 1);         // open 鼓楼区
        assertEquals(4, tree.getCount());
        assertEquals("东街街道", ((TreeNode) tree.getItem(2)).getName());
        list.performItemClick(null, 0, 0);         // close the root
        assertEquals(1, tree.getCount());
    }

    @Test
    public void clustererGroupsNearPointsUntilZoomedIn() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BaiduMap map = new MapView(a).getMap();
        ClusterManager<MyClusterItem> manager = new ClusterManager<>(a, map, new MarkerManager(map));
        manager.setRenderer(new DefaultClusterRenderer<>(a, map, manager));
        List<MyClusterItem> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            items.add(new MyClusterItem(new LatLng(26.07 + i * 0.0001, 119.29)));
        }
        items.add(new MyClusterItem(new LatLng(26.5, 119.9)));
        manager.addItems(items);
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(26.07, 119.29)).zoom(12).build()));
        manager.cluster();
        assertEquals(2, map.getOverlays().size());  // one marker for the five near points, one for the far one
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(26.07, 119.29)).zoom(21).build()));
        manager.cluster();
        assertEquals(6, map.getOverlays().size());
    }
}
