package net.quamebex.androidglzn.activity.plan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.quamebex.android.activity.pub.WebBrowserActivity;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.R;
import net.quamebex.androidglzn.activity.event.BaseInfoActivity;
import net.quamebex.androidglzn.activity.event.EventInfoActivity;
import net.quamebex.androidglzn.activity.event.LeaderAndReplyActivity;
import net.quamebex.androidglzn.activity.event.PlanActivity;
import net.quamebex.androidglzn.activity.event.PlanDetailActivity;
import net.quamebex.androidglzn.activity.event.ReadTextActivity;
import net.norbenix.util.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;

import stub.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plans and base information: plan matching, plan detail and response, plan library, leader instructions and media. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
    private final Device d = new Device(new PrintStream(OutputStream.nullOutputStream()), false);

    public PlanJobsTest() throws Exception {
    }

    private void launchPlanMatching(String eventId) throws Exception {
        d.launch(new Intent(d.app, PlanActivity.class).putExtra("eventtype", "11").putExtra("eventId", eventId)
                .putExtra("responsed", "0"));
    }

    private static AdapterView<?> list(View v) {
        return v instanceof AdapterView ? (AdapterView<?>) v : ((PullToRefreshListView) v).getRefreshableView();
    }

    private int rows(String id) {
        return rows(d.view(id));
    }

    /** The rows of the list, below its header rows. */
    private static int rows(View v) {
        return list(v).getAdapter().getCount() - headers(list(v));
    }

    private static int headers(AdapterView<?> av) {
        return av instanceof android.widget.ListView ? ((android.widget.ListView) av).getHeaderViewsCount() : 0;
    }

    private String text(String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private static View row(View list, int n) {
        AdapterView<?> lv = list(list);
        View row = lv.getAdapter().getView(n + headers(lv), null, lv);
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static String rowText(View list, int n, int id) {
        return ((TextView) row(list, n).findViewById(id)).getText().toString();
    }

    @Test
    public void planMatchingCountsTypesSearchesByKeywordAndDepartmentAndPages() throws Exception {
        launchPlanMatching("e9");
        assertEquals("11", text("tv_num"));
        assertEquals(10, rows("lv_plan"));
        d.step("pull lv_plan up");
        assertEquals(11, rows("lv_plan"));

        d.step("type et_plan_input 防");
        d.step("key et_plan_input ENTER");
        assertEquals("3", text("tv_num"));
        assertEquals(5, ((ViewGroup) d.view("tabPlan")).getChildCount());
        assertEquals(3, rows("lv_plan"));

        d.step("click ry_plan_dvanced");
        d.step("click cb_plan_org");
        Activity tree = d.top();
        tree.setResult(1, new Intent().putExtra("nodeName", "仓山区应急管理局"));
        tree.finish();
        d.settle();
        assertEquals("仓山区应急管理局", text("cb_plan_org"));
        assertEquals("1", text("tv_num"));
        assertEquals("福州市防台风应急预案", rowText(d.view("lv_plan"), 0, R.id.item_tv_plan_name));
    }

    @Test
    public void planDetailStartsTheResponseAndShowsAttachmentsFlowOrganisationAndFullText() throws Exception {
        launchPlanMatching("e8");
        d.step("item lv_plan 0");
        assertEquals(PlanDetailActivity.class, d.top().getClass());
        assertEquals("福州市防汛应急预案", text("tv_plan_name"));
        assertEquals("启动预案", text("tv_startplan"));
        assertEquals(2, rows("hl_plan_detail"));
        assertEquals(3, rows("lv_flow"));
        assertEquals(4, rows("lv_tree"));

        // II级 sends level 3; starting again updates the same response.
        d.step("click rl_startplan");
        d.step("item select_dialog_listview 1");
        assertEquals("预案启动成功！", ShadowToast.getTextOfLatestToast());
        d.step("click rl_startplan");
        d.step("item select_dialog_listview 3");
        assertEquals(1, d.server.select("planResponses", o -> o.get("eventId").getAsString().equals("e8")).size());
        assertEquals("1", d.server.select("planResponses", o -> o.get("eventId").getAsString().equals("e8")).get(0)
                .get("level").getAsString());

        d.step("item hl_plan_detail 0");
        String saved = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(saved, saved.equals("保存失败") || saved.endsWith("/net.quamebex.ecssp/filecaches/防汛应急预案.doc"));

        row(d.view("lv_tree"), 2).findViewById(R.id.btn_call).performClick();
        assertEquals("tel:13900000001", shadowOf(d.app).getNextStartedActivity().getDataString());

        d.step("click iv_look_all");
        assertEquals(ReadTextActivity.class, d.top().getClass());
        assertTrue(text("plan_msg_content").contains("为做好防汛工作"));
        d.step("back");
        d.step("back");
        assertEquals("已响应", rowText(d.view("lv_plan"), 0, R.id.item_tv_plan_type));

        // the event, opened again, has a response: its plans offer 更新预案
        d.launch(new Intent(d.app, EventInfoActivity.class).putExtra("id", "e8"));
        d.step("click \"预案响应\"");
        d.step("item lv_plan 0");
        assertEquals("更新预案", text("tv_startplan"));
    }

    @Test
    public void planLibraryPagesByTypeAndShowsBaseInfoOrganisationWithSmsAlertAndPlanInfo() throws Exception {
        d.launch(PlanListActivity.class.getName());
        assertEquals(10, rows("lv_plan"));
        d.step("pull lv_plan up");
        assertEquals(11, rows("lv_plan"));
        d.step("click rb_plan_event");
        assertEquals(2, rows("lv_plan"));
        d.step("click rb_plan_natrue");
        BaseModel plan = (BaseModel) list(d.view("lv_plan")).getAdapter().getItem(headers(list(d.view("lv_plan"))));

        d.step("item lv_plan 0");
        assertEquals(PlanFragmentActivity.class, d.top().getClass());
        assertEquals("福州市防汛应急预案", text("tv_planname"));
        assertEquals(2, rows("lvFile"));
        assertEquals(3, rows("lv_planorg"));
        d.step("click td_alert");
        assertEquals("请各成员单位立即进入防汛值班状态。", text("tv_plan_alert"));
        d.step("click group_tv");
        d.step("click delete_ck");
        assertEquals("发送短信(1)", text("delete_tv"));
        d.view("delete_tv").performClick();
        Intent sms = shadowOf(d.app).getNextStartedActivity();
        assertEquals("smsto:13900000001;", sms.getDataString());
        assertEquals("请各成员单位立即进入防汛值班状态。", sms.getStringExtra("sms_body"));

        d.launch(BaseActivity.pushData("planInfo", plan, new Intent(d.app, PlanInfoActivity.class)));
        assertEquals("福州市防汛应急预案", text("tv_planname"));
        assertEquals("请各成员单位立即进入防汛值班状态。", text("tv_workplan"));
        assertEquals("鼓楼区水利局", rowText(d.view("lv_planorg"), 1, R.id.contact_list_item_3));
    }

    @Test
    public void leaderInstructionsPageAndOpenTheirRepliesMediaAndOpinionList() throws Exception {
        d.launch(new Intent(d.app, BaseInfoActivity.class).putExtra("eventid", "e1"));
        assertEquals(10, rows("leader_listView"));
        d.step("pull leader_listView up");
        assertEquals(11, rows("leader_listView"));
        d.step("pull leader_listView down");
        assertEquals(10, rows("leader_listView"));

        d.step("click td_media");
        assertEquals(2, rows("media_listView"));
        assertEquals("福州日报", rowText(d.view("media_listView"), 0, R.id.list_media));
        d.step("item media_listView 0");
        assertEquals(WebBrowserActivity.class, d.top().getClass());
        d.step("back");
        d.step("click td_popular");
        assertEquals(2, rows("popular_listView"));
        assertEquals("网友关注闽江水位", rowText(d.view("popular_listView"), 0, R.id.list_item13_tv_1));

        d.step("click td_leader");
        d.step("item leader_listView 0");
        assertEquals(LeaderAndReplyActivity.class, d.top().getClass());
        assertEquals("全力搜救被困人员，确保不漏一户一人。", text("list_item13_tv_1"));
        assertEquals(2, rows("lv_leader_reply"));
    }

    @Test
    public void leaderPullUpAfterAnEmptyPageAsksForThatPageAgain() throws Exception {
        addLeaders("e7", 11);
        d.launch(new Intent(d.app, BaseInfoActivity.class).putExtra("eventid", "e7"));
        d.step("pull leader_listView up");
        d.step("pull leader_listView up"); // page 3 is empty
        assertEquals(11, rows("leader_listView"));
        addLeaders("e7", 10); // now page 3 has a row
        d.step("pull leader_listView up");
        assertEquals(12, rows("leader_listView"));
    }

    private void addLeaders(String eventId, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject leader = new JsonObject();
            leader.addProperty("eventid", eventId);
            leader.addProperty("content", "批示" + i);
            d.server.insert("leaders", leader);
        }
    }
}
