package net.quamebex.android.activity.pub;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;

import net.norbenix.util.HttpInfo;
import net.norbenix.util.HttpUtil;
import net.quamebex.android.app.AppConfig;
import net.quamebex.android.base.BaseActivity;
import net.quamebex.androidglzn.activity.pub.MoreFuncActivity;
import net.quamebex.phone.LinphoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.device.Device;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 shell's requests, each as the page sends it through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Device d;

    private Device shell() throws Exception {
        d = new Device(new PrintStream(log, true, "UTF-8"), false);
        d.launch(SplashActivity.class.getName());
        return d;
    }

    private void h5(String type, String option) throws Exception {
        d.step("h5 {\"type\":\"" + type + "\",\"option\":" + option + "}");
    }

    private String sent() {
        return d.bridge().getSentMessages().toString();
    }

    private String printed() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private String pref(String key) {
        return d.app.getSharedPreferences("PASSNAME", 0).getString(key, null);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void loginSetsThePushAliasAndLogoutStopsTheServices() throws Exception {
        shell();
        h5("login", "{\"userid\":\"u1\",\"loginname\":\"zhangsan\",\"code\":\"c-zhangsan\"}");
        assertEquals("u1", d.app.getSharedPreferences("jpush", 0).getString("alias", null));
        assertTrue(LinphoneService.isReady());
        h5("logout", "{}");
        assertEquals("0", pref("logined"));
        assertFalse(LinphoneService.isReady());
        assertNull(d.app.getSharedPreferences("jpush", 0).getString("alias", null));
    }

    @Test
    public void getImeiAnswersThePhonesDeviceId() throws Exception {
        shell();
        h5("getImei", "{}");
        assertTrue(sent().contains("{\\\"imei\\\":\\\"" + Device.IMEI + "\\\"}"));
    }

    @Test
    public void goNativeOpensTheNamedScreenAndGoWebPageTheUrl() throws Exception {
        shell();
        h5("goNative", "{\"classname\":\"net.quamebex.NoSuchActivity\"}");
        assertEquals("指定页面不存在！", ShadowToast.getTextOfLatestToast());
        h5("goNative", "{\"classname\":\"" + MoreFuncActivity.class.getName() + "\",\"from\":\"h5\"}");
        assertEquals("h5", d.top().getIntent().getStringExtra("from"));
        d.step("back");
        h5("goWebPage", "{\"url\":\"" + HttpUtil.getPCURL() + "a.html\",\"title\":\"公告\"}");
        assertEquals(X6WebViewActivity.class, d.top().getClass());
        assertEquals(HttpUtil.getPCURL() + "a.html", d.top().getIntent().getStringExtra(X5WebViewActivity.WEBVIEW_URL));
        assertEquals("公告", d.top().getIntent().getStringExtra(X5WebViewActivity.WEBVIEW_TITLE));
    }

    @Test
    public void picturesAreUploadedAndTheListEdited() throws Exception {
        shell();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        Files.write(new File(dcim, "a.jpg").toPath(), new byte[]{1, 2});
        Files.write(new File(dcim, "b.jpg").toPath(), new byte[]{3});
        h5("initSelector", "{}");
        h5("makeEditPics", "{\"id\":\"f2\",\"type\":\".png\"}");
        h5("selectPicture", "{\"type\":\"image\",\"max\":\"3\"}");
        d.step("result OK data=file:///sdcard/DCIM/a.jpg data=file:///sdcard/DCIM/b.jpg");
        String a = d.server.find("attachments", "name", "a.jpg").get("id").getAsString();
        assertTrue(sent(), sent().contains("\\\"f2\\\"") && sent().contains("\\\"" + a + "\\\"") && sent().contains("b.jpg"));
        BaseActivity shell = (BaseActivity) d.top();
        h5("deletePic", "{\"index\":\"\"}");
        h5("deletePic", "{\"index\":\"0\"}");
        assertEquals("a.jpg", new File(shell.getSelectPics().get(0).getPath()).getName());
        h5("showBig", "{\"index\":\"1\"}");
        h5("showInfoBig", "{\"ids\":\"f1,f2\",\"index\":\"1\"}");
        assertTrue(printed().contains("dat=http://" + HttpInfo.getInstance().getIp()));
        h5("clearPic", "{}");
        assertEquals(0, shell.getSelectPics().size());
        h5("selectPicture", "{\"type\":\"image\",\"max\":\"1\"}");
        d.step("result OK data=file:///sdcard/DCIM/b.jpg data=file:///sdcard/DCIM/a.jpg");
        assertEquals(1, d.server.asked.get("/jfs/ecssp/mobile/attachmentCtr/uploadFiles").size()); // max 1 keeps one
    }

    @Test
    public void downloadsAreSavedUnderTheirNamesAndOpened() throws Exception {
        shell();
        File dir = new File(Environment.getExternalStorageDirectory(), "net.quamebex.ecssp/filecaches");
        h5("downloadFilebyId", "{\"id\":\"f1\",\"filename\":\"\"}");
        assertTrue(read(new File(dir, "巡查记录.txt")).contains("河道水位正常"));
        h5("downloadFilebyUrl", "{\"url\":\"jfs/ecssp/mobile/pubCtr/getImageFlowById?fileid=f2\",\"filename\":\"大屏.png\"}");
        h5("openFile", "{\"filename\":\"记录.txt\",\"filepath\":\"upload/2026\",\"filealias\":\"f1.txt\"}");
        assertTrue(new File(dir, "大屏.png").exists() && new File(dir, "记录.txt").exists());
        assertTrue(printed().contains("act=android.intent.action.VIEW dat=content://"));
        h5("downloadFilebyId", "{\"id\":\"f9\",\"filename\":\"无.pdf\"}");
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkVersionOffersANewerApkAndANewerPage() throws Exception {
        shell();
        h5("checkVersion", "{}");
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        try {
            d.server.app.addProperty("h5version", "4");
            h5("checkVersion", "{}");
            d.step("click \"确定\"");
            assertTrue(read(new File(AppConfig.getWwwPath(d.app), "assets/json/config.json")).contains("4"));
            assertFalse(d.view("llLoad").isShown());
            d.server.app.addProperty("versionCode", "2");
            d.server.app.addProperty("versionName", "1.1.0");
            h5("checkVersion", "{}");
            d.step("click btn_pos");
            assertEquals("apk 1.1.0", read(new File(Environment.getExternalStorageDirectory(), "temp.apk")));
            assertTrue(printed().contains("typ=application/vnd.android.package-archive"));
        } finally {
            d.server.app.addProperty("h5version", "3");
            d.server.app.addProperty("versionCode", "1");
            d.server.app.addProperty("versionName", "1.0.0");
        }
    }

    @Test
    public void screenChangeTurnsTheScreenAndTellsThePage() throws Exception {
        shell();
        h5("screenChange", "{\"orientation\":\"2\"}");
        assertTrue(sent().contains("{\\\"type\\\":\\\"orientationChange\\\",\\\"option\\\":{\\\"type\\\":\\\"2\\\"}}"));
        h5("initGSensor", "{}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, d.top().getRequestedOrientation());
        h5("cancelGSensor", "{}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, d.top().getRequestedOrientation());
    }

    @Test
    public void setBadgeBadgesTheIconAndClearAllNotificationsClears() throws Exception {
        shell();
        h5("setBadge", "{\"num\":\"5\"}");
        assertEquals(5, d.app.getSharedPreferences("PASSNAME", 0).getInt("unreadNum", 0));
        Intent badge = shadowOf(d.app).getBroadcastIntents().get(shadowOf(d.app).getBroadcastIntents().size() - 1);
        assertEquals(5, badge.getIntExtra("badge_count", 0));
        NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, new Notification());
        h5("clearAllNotifications", "{}");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void backTellsThePageAndExitAppFinishesOnTheSecondPress() throws Exception {
        shell();
        h5("initOver", "{}");
        d.step("back");
        assertTrue(sent().contains("{\\\"type\\\":\\\"back\\\""));
        X5WebViewActivity shell = (X5WebViewActivity) d.top();
        h5("exitApp", "{}");
        assertFalse(shell.isFinishing());
        h5("exitApp", "{}");
        assertTrue(shell.isFinishing());
    }

    @Test
    public void fileInputGetsTheChosenFile() throws Exception {
        shell();
        d.step("file image/*");
        d.step("result OK data=file:///sdcard/DCIM/c.jpg");
        assertTrue(printed().contains("[page file input] [file:") && printed().contains("/DCIM/c.jpg]"));
    }

    @Test
    public void theServerFormsAddressIsUsedAfterARestart() throws Exception {
        d = new Device(new PrintStream(log), false);
        d.app.getSharedPreferences("PASSNAME", 0).edit().clear().commit();
        Field f = HttpInfo.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        d.launch(MainActivity.class.getName());
        d.step("type et_server_ip " + StubServer.HOST);
        d.step("type et_server_port 80");
        d.step("click btn_jump");
        f.set(null, null);
        assertEquals("http://" + StubServer.HOST + ":80/", HttpUtil.getPCURL());
        d.launch(SplashActivity.class.getName());
        assertTrue(new File(AppConfig.getWwwPath(d.app), "index.html").exists());
    }

    @Test
    public void theServerFormWithAnEmptyPortLeavesThePortOut() throws Exception {
        d = new Device(new PrintStream(log), false);
        d.launch(MainActivity.class.getName());
        d.step("type et_server_ip " + StubServer.HOST);
        d.step("type et_server_port");
        d.step("click btn_jump");
        assertEquals(X5WebViewActivity.class, d.top().getClass());
        assertEquals("http://" + StubServer.HOST + "/", HttpUtil.getPCURL());
    }

    @Test
    public void webBrowserShowsTheLinkItIsGiven() throws Exception {
        shell();
        h5("goNative", "{\"classname\":\"" + MoreFuncActivity.class.getName() + "\"}");
        d.step("click \"台风路径\"");
        assertEquals(WebBrowserActivity.class, d.top().getClass());
        android.webkit.WebView web = d.top().findViewById(net.quamebex.androidglzn.R.id.id_newsinfo_webview);
        assertEquals(d.top().getIntent().getStringExtra("link"), shadowOf(web).getLastLoadedUrl());
    }
}
