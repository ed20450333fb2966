package net.quamebex.androidglzn.activity.inform;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.norbenix.util.BaseModel;
import net.quamebex.android.activity.pub.SplashActivity;
import net.quamebex.android.activity.pub.WebBrowserActivity;
import net.quamebex.androidglzn.activity.map.MonitorMapActivity;
import net.quamebex.androidglzn.activity.map.TrafficMapActivity;
import net.quamebex.androidglzn.activity.pub.CompanyIdentifyActivity;
import net.quamebex.androidglzn.activity.pub.MoreFuncActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Notices, pre-warnings, the monitoring links menu and the real-name check. */
@RunWith(RobolectricTestRunner.class)
public class InformJobsTest {
    private static final String NATIVE = "h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"net.quamebex.androidglzn.activity.";

    private Device login() throws Exception {
        Device d = new Device(new PrintStream(OutputStream.nullOutputStream()), false);
        d.launch(SplashActivity.class.getName());
        d.step("h5 {\"type\":\"login\",\"option\":{\"userid\":\"u1\",\"loginname\":\"zhangsan\",\"code\":\"c-zhangsan\"}}");
        return d;
    }

    private static List<BaseModel> rows(Device d) {
        ListAdapter a = ((PullToRefreshListView) d.view("ptr_inform")).getRefreshableView().getAdapter();
        List<BaseModel> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof BaseModel) {
                out.add((BaseModel) a.getItem(i));
            }
        }
        return out;
    }

    private static String text(Device d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private static String message() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static boolean shown(Device d, String id) {
        return d.view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void noticesShowCountsFilterAndPage() throws Exception {
        Device d = login();
        d.step(NATIVE + "inform.InformListActivity\",\"type\":\"002\"}}");
        assertEquals(10, rows(d).size());
        d.step("pull ptr_inform up");
        assertEquals(text(d, "tv_num"), String.valueOf(rows(d).size()));
        d.step("type event_start_date 2000-01-01");
        d.step("type event_end_date " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)));
        d.step("click \"查询\"");
        assertEquals("关于召开防汛防台工作总结会议的通知", rows(d).get(0).getStr("title"));
        d.step("type event_search_edit 地震");
        d.step("click \"查询\"");
        assertEquals(0, rows(d).size());
        d.step("type event_search_edit");

        d.step("click \"预警信息\"");
        assertTrue(!shown(d, "btnAdd") && rows(d).size() == 10);
        d.step("click rb2");
        d.step("click \"暴雨\"");
        assertEquals(1, rows(d).size());
        assertEquals("暴雨橙色预警", rows(d).get(0).getStr("title"));
        d.step("click \"通知公告\"");
        assertTrue(shown(d, "btnAdd"));
    }

    @Test
    public void noticeDetailShowsAttachmentsAndEdits() throws Exception {
        Device d = login();
        d.step(NATIVE + "inform.InformListActivity\",\"type\":\"002\"}}");
        d.step("click \"关于调整应急物资储备库管理人员的通知\"");
        assertEquals("信息类别：系统公告", text(d, "tvNewsType"));
        assertEquals(2, ((android.support.v7.widget.RecyclerView) d.view("info_gallery_flow")).getAdapter().getItemCount());
        d.step("click \"编辑\"");
        assertEquals(InformAddActivity.class, d.top().getClass());
        assertEquals("关于调整应急物资储备库管理人员的通知", text(d, "et_title"));
        d.step("type et_content 储备库管理人员调整为王建华、陈明。");
        d.step("click \"提交\"");
        assertEquals("储备库管理人员调整为王建华、陈明。\n\n", text(d, "inform_content"));
    }

    @Test
    public void noticeSavedUnchangedKeepsItsParagraphsAndType() throws Exception {
        Device d = login();
        d.step(NATIVE + "inform.InformListActivity\",\"type\":\"002\"}}");
        d.step("type event_search_edit 道路交通");
        d.step("click \"查询\"");
        d.server.find("informs", "id", "n9").remove("typeid");
        d.step("click \"关于加强道路交通安全管理的通知\"");
        String shown = text(d, "inform_content");
        d.step("click \"编辑\"");
        d.step("click \"提交\"");
        assertEquals(shown, text(d, "inform_content"));
        assertEquals("002", d.server.find("informs", "id", "n9").get("typeid").getAsString());
    }

    @Test
    public void writtenNoticeShowsInTheList() throws Exception {
        Device d = login();
        d.step(NATIVE + "inform.InformListActivity\",\"type\":\"002\"}}");
        int count = Integer.parseInt(text(d, "tv_num"));
        d.step("click btnAdd");
        d.step("click \"提交\"");
        assertEquals("请输入信息标题！", message());
        d.step("click \"确定\"");
        d.step("type et_title 关于开展应急广播测试的通知");
        d.step("type et_content 12月20日上午10时进行应急广播测试。");
        d.step("click \"类别：\"");
        d.step("click \"日常信息\"");
        d.step("click \"类别：\"");
        d.step("click \"系统公告\"");
        java.io.File photo = java.io.File.createTempFile("inform", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        d.step("item recycler 0");
        d.step("result OK data=" + android.net.Uri.fromFile(photo));
        assertEquals(1, ((InformAddActivity) d.top()).getSelectPics().size());
        d.step("click \"提交\"");
        assertEquals(String.valueOf(count + 1), text(d, "tv_num"));
        d.step("pull ptr_inform up");
        assertTrue(rows(d).toString().contains("关于开展应急广播测试的通知"));
    }

    @Test
    public void preWarningsOfTheUsersAreaExpand() throws Exception {
        Device d = login();
        d.step(NATIVE + "inform.PreWarnListActivity\",\"type\":\"0\"}}");
        assertEquals("鼓楼区", text(d, "tvArea"));
        d.step("pull ptr_inform up");
        assertEquals(12, rows(d).size());
        d.step("click \"寒潮黄色预警\"");
        assertTrue(shown(d, "tv_content"));
        d.step("click \"全部\"");
        d.step("pull ptr_inform up");
        assertEquals(14, rows(d).size());
    }

    @Test
    public void rowsWithoutContentOrPublishMinuteShow() throws Exception {
        Device d = login();
        d.server.find("informs", "id", "n8").remove("content");
        d.step(NATIVE + "inform.InformListActivity\",\"type\":\"002\"}}");
        d.step("type event_search_edit 危化品");
        d.step("click \"查询\"");
        assertEquals("关于开展危化品企业隐患排查的通知", rows(d).get(0).getStr("title"));
        d.step("back");
        d.server.find("prewarns", "id", "w10").addProperty("content", "鼓楼区气象局发布寒潮黄色预警信号。");
        d.step(NATIVE + "inform.PreWarnListActivity\",\"type\":\"0\"}}");
        d.step("click \"寒潮黄色预警\"");
        assertTrue(shown(d, "tv_content"));
    }

    @Test
    public void monitoringMenuOpensEachPage() throws Exception {
        Device d = login();
        d.step(NATIVE + "pub.MoreFuncActivity\"}}");
        String[][] entries = {{"天气预报", "天气监测"}, {"台风路径", "台风路径"}, {"空气质量", "环境监测"},
                {"高速路况", "高速交通资讯"}, {"实时路况", "城市实时路况"}};
        for (String[] e : entries) {
            d.step("click \"" + e[0] + "\"");
            assertEquals(e[0].equals("实时路况") ? TrafficMapActivity.class : WebBrowserActivity.class, d.top().getClass());
            assertEquals(e[1], d.top().getIntent().getStringExtra("theme"));
            assertTrue(d.top().getIntent().getStringExtra("link").startsWith("http"));
            d.step("back");
            assertEquals(MoreFuncActivity.class, d.top().getClass());
        }
        d.step("click \"视频监控\"");
        assertEquals(MonitorMapActivity.class, d.top().getClass());
    }

    @Test
    public void realNameCheckCompanyPassesFaceStopsAtLicence() throws Exception {
        Device d = login();
        d.step(NATIVE + "pub.LiveCheckActivity\",\"type\":\"2\"}}");
        d.step("click \"法人身份认证\"");
        d.step("click \"提交\"");
        assertEquals("请输入企业名称", message());
        d.step("click \"确定\"");
        d.step("type etCompanyName 福州华晟化工有限公司");
        d.step("type etCompanyCode 91350100MA2XY1234K");
        d.step("type etCorporate 陈建华");
        d.step("type etCorporateIdcard 350102197501011234");
        d.step("click \"提交\"");
        assertEquals(CompanyIdentifyActivity.class, d.top().getClass());
        d.step("type etCorporate 陈建国");
        d.step("type etCorporateIdcard 350102197501019999");
        d.step("click \"提交\"");
        assertEquals(CompanyIdentifyActivity.class, d.top().getClass());
        d.step("type etCorporateIdcard 350102197501011234");
        d.step("click \"提交\"");
        assertTrue(shown(d, "tv_l3_ok"));

        d.step("back");
        d.step(NATIVE + "pub.LiveCheckActivity\"}}");
        d.step("click \"人脸识别认证\"");
        assertEquals("人像识别失败", ShadowToast.getTextOfLatestToast());
        d.step("back");
        assertTrue(shown(d, "tv_l4_status"));
        assertEquals("", d.app.getSharedPreferences("PASSNAME", 0).getString("checkL3", ""));
    }
}
