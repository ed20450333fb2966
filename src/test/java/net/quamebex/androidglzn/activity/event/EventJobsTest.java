package net.quamebex.androidglzn.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.quamebex.android.activity.pub.SplashActivity;
import net.quamebex.android.activity.pub.TreeListActivity;
import net.quamebex.androidglzn.activity.contact.ContactGroupActivity;
import net.quamebex.androidglzn.activity.map.LocationMapActivity;
import net.quamebex.androidglzn.activity.pub.CmSelectActivity;
import net.quamebex.androidglzn.activity.pub.MainFragmentActivity;
import net.norbenix.util.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import stub.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native home and event jobs, as a user runs them after logging in through the shell. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
    private static final String PKG = "net.quamebex.androidglzn.activity.";

    /** Logs in, then opens the screen as the page's goNative does (extras: ,"key":"value"...). */
    private static Device open(String cls, String extras) throws Exception {
        Device d = new Device(new PrintStream(OutputStream.nullOutputStream()), false);
        d.launch(SplashActivity.class.getName());
        d.step("h5 {\"type\":\"login\",\"option\":{\"userid\":\"u1\",\"loginname\":\"zhangsan\",\"code\":\"c-zhangsan\"}}");
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + PKG + cls + "\"" + extras + "}}");
        return d;
    }

    private static String text(Device d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private static AdapterView<?> list(Device d, String id) {
        View v = d.view(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AdapterView<?>) v;
    }

    private static int headers(AdapterView<?> av) {
        return av instanceof ListView ? ((ListView) av).getHeaderViewsCount() : 0;
    }

    /** The number of rows (header rows left out). */
    private static int count(Device d, String id) {
        return list(d, id).getCount() - headers(list(d, id));
    }

    /** The texts of row n of the list. */
    private static List<String> row(Device d, String id, int n) {
        AdapterView<?> av = list(d, id);
        List<String> out = new ArrayList<>();
        texts(av.getAdapter().getView(n + headers(av), null, av), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the level box (child i of ll_level: 1 特大 ... 4 一般). */
    private static void level(Device d, int i) throws Exception {
        ((ViewGroup) d.view("ll_level")).getChildAt(i).performClick();
        d.settle();
    }

    private static String dialog() {
        return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void homeShowsCountsOfTheUsersAreaAndOpensTheNamedScreens() throws Exception {
        Device d = open("pub.MainFragmentActivity", "");
        List<String> tabs = new ArrayList<>();
        texts(d.view("tab"), tabs);
        assertEquals("1", tabs.get(tabs.indexOf("自然灾害") - 1)); // 鼓楼区 only, not 仓山区's as well
        List<String> carousel = new ArrayList<>(), titles = new ArrayList<>();
        texts(d.view("vpInform"), carousel);
        for (String t : new String[]{"informs", "prewarns"}) {
            d.server.select(t, o -> true).forEach(o -> titles.add(o.get("title").getAsString()));
        }
        carousel.removeAll(java.util.Arrays.asList("", "通知公告", "预警信息"));
        assertTrue(titles.containsAll(carousel) && carousel.size() >= Math.min(2, titles.size()));
        d.step("click \"自然灾害\"");
        assertEquals(1, count(d, "lv_event")); // the list counts the same events
        d.step("click \"社会安全\"");
        assertEquals("温泉公园夜间噪音扰民", row(d, "lv_event", 0).get(0));
        d.step("item lv_event 0");
        assertEquals("温泉公园夜间噪音扰民", text(d, "event_add_name"));
        d.step("click \"预案响应\""); // a 12345 case has a type too
        assertEquals(PlanActivity.class, d.top().getClass());
        d.step("back");
        d.step("back");
        d.step("click \"应急事件\"");
        assertEquals(EmergencyActivity.class, d.top().getClass());
        d.step("back");
        d.step("click \"事件上报\"");
        assertEquals(EventAddActivity.class, d.top().getClass());
        d.step("back");
        d.step("click td_task"); // a tab without a screen of its own shows an empty page
        assertTrue(!d.view("lv_event").isShown());
    }

    @Test
    public void emergencyListFiltersPagesAndKeepsAnOfflineCopy() throws Exception {
        Device d = open("event.EmergencyActivity", "");
        d.step("type event_start_date 2020-01-01");
        d.step("click \"查询\"");
        assertEquals(10, count(d, "ptrEvents"));
        d.step("pull ptrEvents up");
        assertTrue(count(d, "ptrEvents") > 10);
        level(d, 1);
        assertEquals(1, count(d, "ptrEvents"));
        assertEquals("工业路厂房火灾", row(d, "ptrEvents", 0).get(0));
        level(d, 1);
        d.step("click tvArea");
        BaseModel canshan = new BaseModel().set("id", "350104").set("name", "仓山区").set("isn", "350104");
        ((TreeListActivity) d.top()).nodeSelect(canshan);
        d.settle();
        assertEquals("仓山区", text(d, "tvArea"));
        assertEquals("万达停车场车辆自燃", row(d, "ptrEvents", 0).get(0));

        shadowOf((ConnectivityManager) d.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        d.step("back");
        d.launch(EmergencyActivity.class.getName());
        assertEquals(1, count(d, "ptrEvents"));
        assertEquals("万达停车场车辆自燃", row(d, "ptrEvents", 0).get(0));
    }

    @Test
    public void eventListTabsComeFromTheServerAndTheTypeWheelFilters() throws Exception {
        Device d = open("event.EventListActivity", "");
        List<String> tabs = new ArrayList<>();
        texts(d.view("tab"), tabs);
        assertEquals("[2, 12345热线, 1, e管家, 1, e治理]", tabs.subList(0, 6).toString());
        assertEquals("突发事件", tabs.get(7));
        d.step("type event_start_date 2020-01-01");
        d.step("click \"查询\"");
        d.step("click \"突发事件\"");
        assertEquals(10, count(d, "ptrEvents"));
        d.step("pull ptrEvents up");
        assertTrue(count(d, "ptrEvents") > 10);
        level(d, 1);
        assertEquals(1, count(d, "ptrEvents"));
        assertEquals(4, ((ViewGroup) d.view("tab")).getChildCount()); // recounts replace the tabs
        d.step("click \"12345热线\"");
        d.step("click rbOk");
        assertEquals("温泉公园夜间噪音扰民", row(d, "ptrEvents", 0).get(0));
        ((EventListActivity) d.top()).selectType(null);
        d.settle();
        d.step("item wv1 1");
        d.step("item wv2 3");
        d.step("click tvOk");
        assertEquals("火灾事故", text(d, "tvType"));
        d.step("click \"突发事件\"");
        assertEquals("[工业路厂房火灾, 特大, 火灾事故]", row(d, "ptrEvents", 0).subList(0, 3).toString());
    }

    @Test
    public void reportedEventIsSavedWithItsPicksAndShowsOnTheHome() throws Exception {
        Device d = open("pub.MainFragmentActivity", "");
        d.step("click \"事件上报\"");
        d.step("click \"提交\"");
        assertEquals("请输入事件名称！", dialog());
        d.step("click \"确定\"");
        d.step("type et_event_name 南街商场扶梯故障");
        d.step("type event_add_content1 扶梯突然停运，多人摔倒。");
        d.step("click iv_location");
        d.step("click btn_location_ok");
        d.step("click event_add_clzt");
        d.step("item area_listview 1");
        d.step("item area_listview 0");
        d.step("click \"一般\"");
        d.step("click \"较大\"");
        d.step("click \"提交\"");
        assertEquals(MainFragmentActivity.class, d.top().getClass());
        JsonObject e = d.server.find("events", "eventname", "南街商场扶梯故障");
        assertEquals("1201", e.get("eventtype").getAsString());
        assertEquals("2", e.get("eventlever").getAsString());
        assertEquals("350102", e.get("eventarea").getAsString());
        assertEquals(Device.LAT, Double.parseDouble(e.get("gisy").getAsString()), 0.001);
        List<String> home = new ArrayList<>();
        for (int i = 0; i < count(d, "lv_event"); i++) {
            home.addAll(row(d, "lv_event", i));
        }
        assertTrue(home.contains("南街商场扶梯故障"));
    }

    @Test
    public void eventDetailShowsPersonsFeedbackAttachmentsAndLinks() throws Exception {
        Device d = open("event.EventInfoActivity", ",\"id\":\"e1\"");
        assertEquals("东街口燃气管道泄漏", text(d, "event_add_name"));
        assertEquals("事件级别：较大", text(d, "event_add_addr"));
        assertTrue(count(d, "lv_scene_person") >= 3);
        assertTrue(count(d, "lv_feedback") >= 2);
        assertEquals(1, ((android.support.v7.widget.RecyclerView) d.view("info_gallery_flow")).getAdapter().getItemCount());
        d.step("click \"现场定位\"");
        assertEquals(LocationMapActivity.class, d.top().getClass());
        d.step("back");
        d.step("click \"预案响应\"");
        assertEquals("12", d.top().getIntent().getStringExtra("eventtype"));
        assertEquals("e1", d.top().getIntent().getStringExtra("eventId"));
    }

    @Test
    public void sceneFeedbackIsPostedAndShownInTheEventsFeedback() throws Exception {
        Device d = open("event.EventInfoActivity", ",\"id\":\"e3\"");
        int before = count(d, "lv_feedback");
        d.step("click \"现场反馈\"");
        d.step("click \"提交\"");
        assertEquals("请输入反馈内容！", dialog());
        d.step("click \"确定\"");
        d.step("type feedback_content_add 明火已扑灭，无人员伤亡。");
        d.step("click \"提交\"");
        assertEquals(before + 1, count(d, "lv_feedback"));
        assertTrue(row(d, "lv_feedback", 0).contains("明火已扑灭，无人员伤亡。"));
        assertTrue(row(d, "lv_feedback", 0).contains("鼓楼区应急管理局"));
    }

    @Test
    public void arrivalSignInAddsTheUserAndTheDetailReloads() throws Exception {
        Device d = open("event.EventInfoActivity", ",\"id\":\"e5\"");
        d.step("click \"人员联络\"");
        d.step("click tv_report");
        assertTrue(count(d, "lv_persons") >= 2);
        assertTrue(row(d, "lv_persons", 0).contains("鼓楼区应急管理局"));
        d.step("click tv_person");
        int before = count(d, "lv_persons");
        d.step("click menu");
        d.step("click rl_sign");
        d.step("click \"确定\"");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, count(d, "lv_persons"));
        d.step("click \"返回\"");
        assertEquals(before + 1, count(d, "lv_scene_person"));
        assertTrue(d.view("lv_scene_person").isShown());
    }

    @Test
    public void arrivalSignInOnTheDepartmentTabKeepsTheDepartments() throws Exception {
        Device d = open("event.EventInfoActivity", ",\"id\":\"e7\"");
        d.step("click \"人员联络\"");
        d.step("click tv_report");
        int depts = count(d, "lv_persons");
        d.step("click menu");
        d.step("click rl_sign");
        d.step("click \"确定\"");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(depts, count(d, "lv_persons"));
        assertTrue(row(d, "lv_persons", 0).contains("鼓楼区应急管理局"));
    }

    @Test
    public void scenePersonAddedFromThePickersShowsInTheListAndDetail() throws Exception {
        Device d = open("event.EventInfoActivity", ",\"id\":\"e6\"");
        d.step("click \"人员联络\"");
        int before = count(d, "lv_persons");
        d.step("click menu");
        d.step("click rl_add");
        d.step("click \"提交\"");
        assertEquals("请输入人员名称！", dialog());
        d.step("click \"确定\"");
        d.step("click \"从通讯录选择\"");
        Activity picker = d.top();
        assertEquals(ContactGroupActivity.class, picker.getClass());
        picker.setResult(1, new Intent().putExtra("name", "刘明").putExtra("called", "13800000011")
                .putExtra("orgname", "鼓楼区应急管理局").putExtra("orgid", "o1").putExtra("personid", "ep1"));
        picker.finish();
        d.settle();
        d.step("click scenperson_org_et");
        ((TreeListActivity) d.top()).nodeSelect(new BaseModel().set("id", "o2").set("name", "仓山区应急管理局"));
        d.settle();
        assertEquals("鼓楼区应急管理局-刘明", text(d, "scenperson_name_et"));
        d.step("click \"提交\"");
        assertEquals(before + 1, count(d, "lv_persons"));
        JsonObject p = d.server.find("scenpersons", "contactsid", "ep1");
        assertEquals("o2", p.get("orgid").getAsString());
        p.addProperty("sex", "FEMALE");
        d.step("type et_search_resname 刘明");
        d.step("click \"查询\"");
        d.step("item lv_persons 0");
        assertEquals("13800000011", text(d, "contact_phone"));
        assertEquals("仓山区应急管理局", text(d, "contact_dept"));
        assertEquals("女", text(d, "contact_sex"));
    }

    @Test
    public void listPickerPagesSearchesAndReturnsTheChosenRow() throws Exception {
        Device d = open("pub.CmSelectActivity", ",\"title\":\"事件选择\",\"attrName\":\"name\",\"extras\":\"areaname\","
                + "\"url\":\"jfs/ecssp/mobile/eventCtr/getSelectEvents\"");
        assertEquals(10, count(d, "ptrlv"));
        d.step("pull ptrlv up");
        assertTrue(count(d, "ptrlv") > 10);
        d.step("type et_search 火");
        d.step("click ll_search");
        assertEquals(3, count(d, "ptrlv"));
        String name = row(d, "ptrlv", 1).get(0);
        Activity picker = d.top();
        d.step("item ptrlv 1");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals(name, chosen.getStringExtra("name"));
        assertEquals(d.server.find("events", "eventname", name).get("id").getAsString(), chosen.getStringExtra("id"));
        assertEquals("鼓楼区", chosen.getStringExtra("areaname"));
    }
}
