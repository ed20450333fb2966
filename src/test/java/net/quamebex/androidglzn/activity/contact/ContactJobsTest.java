package net.quamebex.androidglzn.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import net.quamebex.android.activity.pub.SplashActivity;
import net.quamebex.android.activity.pub.TreeListActivity;
import net.quamebex.android.activity.pub.X5WebViewActivity;
import net.quamebex.androidglzn.activity.event.ScenPersonAddActivity;
import net.quamebex.androidglzn.activity.holiday.DutyActivity;
import net.quamebex.phone.CallOutgoingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import stub.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Command directory, contact book and picker, contact detail, duty roster and the tree pickers. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private Device d;

    /** Logs in as zhangsan through the shell, then opens the screen as the page's goNative does. */
    private void open(Class<?> screen, String extras) throws Exception {
        d = new Device(new PrintStream(OutputStream.nullOutputStream()), false);
        d.launch(SplashActivity.class.getName());
        // The page download may start after the start has settled (a cold HTTP client): wait for the shell.
        for (int i = 0; i < 20 && !(d.top() instanceof X5WebViewActivity); i++) {
            d.step("wait");
        }
        d.step("h5 {\"type\":\"login\",\"option\":{\"userid\":\"u1\",\"loginname\":\"zhangsan\",\"code\":\"c-zhangsan\"}}");
        for (int i = 0; i < 20 && d.app.getSharedPreferences("PASSNAME", 0).getString("userid", null) == null; i++) {
            d.step("wait");
        }
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + screen.getName() + "\"" + extras + "}}");
    }

    private int rows(String list) {
        return ((AdapterView<?>) d.view(list)).getAdapter().getCount();
    }

    /** The text of the view with that id in row n of the list (rows bound from the first, as shown). */
    private String row(String list, int n, String id) {
        AdapterView<?> av = (AdapterView<?>) d.view(list);
        View v = null;
        for (int i = 0; i <= n; i++) {
            v = av.getAdapter().getView(i, null, av);
        }
        return ((TextView) v.findViewById(d.app.getResources().getIdentifier(id, "id", d.app.getPackageName()))).getText().toString();
    }

    private String text(String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    /** Clicks the view and gives the system screen it opened (dialer, messages), or null. */
    private Intent systemScreen(String id) throws Exception {
        d.view(id).performClick();
        Intent next = shadowOf(d.app).peekNextStartedActivity();
        d.step("wait");
        return next;
    }

    @Test
    public void commandDirectoryListsGroupsMembersOnlineAndCalls() throws Exception {
        open(CommandSysActivity.class, "");
        assertEquals(2, rows("lv_left"));
        assertEquals("张三", row("lv_right", 0, "tv_name"));
        d.step("item lv_left 1");
        assertEquals("李四", row("lv_right", 0, "tv_name"));
        d.step("item lv_left 0");
        d.step("item lv_right 2");
        assertEquals("指挥组", text("tv_parent_name"));
        assertEquals("0591-87000007", row("lv_right", 1, "tv_tel"));

        d.step("click \"返回\"");
        d.step("click rlChange");
        assertEquals(2, rows("lvContastVideo"));
        d.step("item lvContastVideo 1 btn_call");
        d.step("click rlVedio");
        assertEquals(CallOutgoingActivity.class, d.top().getClass());
        assertEquals("8009", text("tv_call_number"));
        d.step("back");
        d.step("item lvContastVideo 0 btn_call");
        assertEquals("tel:13800000003", systemScreen("rlPhone").getDataString());
    }

    @Test
    public void contactBookSearchesAndPicksForTheSceneForm() throws Exception {
        open(ScenPersonAddActivity.class, ",\"eventid\":\"e1\"");
        d.step("click \"从通讯录选择\"");
        assertEquals("未分组", row("lv_contact_group", 4, "contact_group_item"));
        d.step("item lv_contact_group 2");
        d.step("item lv_contact_group 3");
        assertEquals("救援组", text("tv_groupname"));
        assertEquals(3, rows("lv_contact_group"));
        d.step("click \"搜索\"");
        d.step("type et_search 不在册");
        assertEquals(0, rows("lv_contact_search"));
        d.step("type et_search 王");
        assertEquals(1, rows("lv_contact_search"));
        d.step("item lv_contact_search 0");
        assertEquals(ScenPersonAddActivity.class, d.top().getClass());
        assertEquals("鼓楼区应急管理局-王五", text("scenperson_name_et"));
        assertEquals("13800000003", text("scenperson_phone_et"));
    }

    @Test
    public void contactDetailShowsTheNumbersAndDialsAndTexts() throws Exception {
        open(ContactInfoActivity.class, ",\"contactid\":\"p3\"");
        assertEquals("13800000003", text("contact_phone"));
        assertEquals("0591-87000003", text("contact_officetel"));
        assertEquals("鼓楼区应急指挥部、指挥组、值班一组", text("contact_group"));
        assertEquals("tel:0591-87000003", systemScreen("iv_call_tel").getDataString());
        assertEquals("smsto:13800000003", systemScreen("iv_sms").getDataString());
    }

    @Test
    public void dutyRosterOpensTodayAndCallsAMember() throws Exception {
        open(DutyActivity.class, "");
        Calendar today = Calendar.getInstance();
        assertEquals(7, rows("lv_left"));
        assertEquals((today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日", row("lv_left", 3, "tv_name"));
        assertEquals(View.VISIBLE, ((AdapterView<?>) d.view("lv_left")).getAdapter().getView(3, null, null).findViewById(
                d.app.getResources().getIdentifier("span", "id", d.app.getPackageName())).getVisibility());
        String first = row("lv_right", 0, "tv_name");
        d.step("item lv_left 4");
        assertEquals(3, rows("lv_right"));
        assertEquals(false, first.equals(row("lv_right", 0, "tv_name")));
        d.step("item lv_right 0 btn_call");
        d.step("click rlVedio");
        assertEquals(CallOutgoingActivity.class, d.top().getClass());
    }

    @Test
    public void treePickersExpandLevelByLevelAndReturnTheNode() throws Exception {
        // The area tree as BaseActivity.areaSelect opens it: rooted at the user's area.
        open(TreeListActivity.class, ",\"title\":\"所属区域\",\"url\":\"jfs/ecssp/mobile/pubCtr/getAsyAreaTree\","
                + "\"rootid\":\"350102\",\"rootname\":\"鼓楼区\",\"rootisn\":\"350102\"");
        Activity tree = d.top();
        d.step("item area_listview 0");
        d.step("item area_listview 0");
        assertEquals("杨桥社区", row("area_listview", 1, "area_list_name"));
        d.step("item area_listview 1");
        assertEquals(1, shadowOf(tree).getResultCode());
        assertEquals("350102001002", shadowOf(tree).getResultIntent().getStringExtra("nodeid"));
        assertEquals("杨桥社区", shadowOf(tree).getResultIntent().getStringExtra("nodeName"));

        // The department tree from the scene-person form.
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + ScenPersonAddActivity.class.getName() + "\"}}");
        d.step("click scenperson_org_et");
        d.step("item area_listview 0");
        d.step("item area_listview 0");
        d.step("item area_listview 1");
        assertEquals("鼓楼区救援大队", text("scenperson_org_et"));
    }

    @Test
    public void aTreeWithNoEntriesSaysSoAndStaysOpen() throws Exception {
        open(TreeListActivity.class, ",\"title\":\"组织机构\",\"url\":\"jfs/ecssp/mobile/pubCtr/getAsyDeptTree\",\"orgcode\":\"3502\"");
        assertEquals(TreeListActivity.class, d.top().getClass());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowWithoutNumbersShowsNoneAndGoingUpShowsTheParentLevel() throws Exception {
        // A row without numbers shows none, not the number of the row above it.
        open(ContactGroupActivity.class, "");
        d.step("item lv_contact_group 2");
        d.step("item lv_contact_group 3");
        assertEquals("吴十", row("lv_contact_group", 2, "contact_list_item_1"));
        assertEquals("", row("lv_contact_group", 2, "contact_list_item_2"));

        // Going up a level in the command directory, the online list is the parent's.
        d.step("back");
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + CommandSysActivity.class.getName() + "\"}}");
        d.step("item lv_right 2");
        d.step("item lv_right 3");
        d.step("click \"返回\"");
        d.step("click \"返回\"");
        d.step("click rlChange");
        assertEquals(2, rows("lvContastVideo"));
        d.step("click rlChange");
        assertEquals("张三", row("lv_right", 0, "tv_name"));

        // Back up the tree's breadcrumb, the level being chosen is still marked 请选择 at the end.
        d.step("back");
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + TreeListActivity.class.getName()
                + "\",\"url\":\"jfs/ecssp/mobile/pubCtr/getAsyAreaTree\",\"rootid\":\"350102\",\"rootname\":\"鼓楼区\"}}");
        d.step("item area_listview 0");
        d.step("item area_listview 0");
        d.step("item hlv_treeNodes 0");
        assertEquals(2, rows("hlv_treeNodes"));
        assertEquals("请选择", row("hlv_treeNodes", 1, "item_name_textview"));
        assertNull(shadowOf(d.top()).getResultIntent());
    }
}
