package net.quamebex.android.activity.pub;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.MapUtil;
import com.baidu.mapapi.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import net.quamebex.android.gps.BdLocationService;
import net.quamebex.androidglzn.activity.pub.MoreFuncActivity;
import net.quamebex.phone.CallOutgoingActivity;
import net.quamebex.phone.LinphoneService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import javax.imageio.ImageIO;

import stub.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shell's device jobs: location, position reports, QR scan, calls, voice, DingTalk, push. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
    private Device d;

    @Before
    public void newPhone() throws Exception {
        // The services of an earlier test's phone are gone on a new phone.
        if (BdLocationService.instance() != null) {
            BdLocationService.instance().onDestroy();
        }
        if (LinphoneService.isReady()) {
            LinphoneService.instance().onDestroy();
        }
        d = new Device(new PrintStream(screen), false);
        d.launch(SplashActivity.class.getName());
    }

    private void login(String user, String name) throws Exception {
        d.step("h5 {\"type\":\"login\",\"option\":{\"userid\":\"" + user + "\",\"loginname\":\"" + name + "\",\"code\":\"c-" + name + "\"}}");
    }

    private String lastSent() {
        List<String> sent = d.bridge().getSentMessages();
        return sent.get(sent.size() - 1);
    }

    /** The answer to the last request, as its data text. */
    private String answer() throws Exception {
        return new JSONObject(lastSent()).getString("responseData");
    }

    private int positions(String personid) {
        int n = 0;
        for (JsonElement e : d.server.table("positions")) {
            n += personid.equals(e.getAsJsonObject().get("personid").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void getMyLocationAnswersThePhonesGpsPosition() throws Exception {
        d.step("h5 {\"type\":\"getMyLocation\"}");
        JSONObject loc = new JSONObject(answer());
        assertEquals(Device.LAT, loc.getDouble("latitude"), 1e-6);
        assertEquals(Device.LNG, loc.getDouble("longitude"), 1e-6);
    }

    @Test
    public void locateReturnsTheTappedPointInGps() throws Exception {
        d.step("h5 {\"type\":\"locate\"}");
        d.step("tap 26.09 119.31");
        d.step("click btn_location_ok");
        LatLng gps = MapUtil.getInstance().bd2gps(new LatLng(26.09, 119.31));
        JSONObject p = new JSONObject(answer());
        assertEquals(gps.latitude, p.getDouble("latitude"), 1e-6);
        assertEquals(gps.longitude, p.getDouble("longitude"), 1e-6);
        assertEquals(X5WebViewActivity.class, d.top().getClass());
    }

    @Test
    public void aVideophoneUserReportsPositionsUntilLogout() throws Exception {
        int before = positions("u1");
        login("u1", "zhangsan");
        assertEquals(before + 1, positions("u1"));
        JsonArray all = d.server.table("positions");
        assertEquals(Device.LAT, all.get(all.size() - 1).getAsJsonObject().get("gisy").getAsDouble(), 1e-6);
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + MoreFuncActivity.class.getName() + "\"}}");
        d.step("back"); // the shell resumes: a new fix
        assertEquals(before + 2, positions("u1"));
        d.step("h5 {\"type\":\"logout\"}");
        login("u1", "zhangsan");
        assertEquals(before + 3, positions("u1"));
        // lisi has no videophone: nothing is reported.
        int lisi = positions("u2");
        login("u2", "lisi");
        assertEquals(lisi, positions("u2"));
    }

    private File qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage b = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                b.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(b, "png", f);
        return f;
    }

    @Test
    public void scanQrDecodesACameraFrameForThePage() throws Exception {
        d.step("h5 {\"type\":\"scanQR\"}");
        d.step("frame " + qr("EVT-0042"));
        assertEquals("EVT-0042", answer());
        assertEquals(X5WebViewActivity.class, d.top().getClass());
    }

    @Test
    public void scanQrOpensLinksInTheBrowserAndNeedsTheCamera() throws Exception {
        int sent = d.bridge().getSentMessages().size();
        d.step("h5 {\"type\":\"scanQR\"}");
        d.step("frame " + qr("http://127.0.0.1/app/notice.html"));
        assertTrue(screen.toString().contains("act=android.intent.action.VIEW cat=[android.intent.category.BROWSABLE] dat=http://127.0.0.1/"));
        assertEquals(sent, d.bridge().getSentMessages().size());

        d.step("deny CAMERA");
        d.step("h5 {\"type\":\"scanQR\"}");
        assertEquals(X5WebViewActivity.class, d.top().getClass());
        assertEquals("权限被拒绝，将无法使用相机", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callphoneOpensTheDialer() throws Exception {
        d.bridge().receiveMessage("{\"handlerName\":\"fire\",\"data\":{\"type\":\"callphone\",\"option\":{\"phone\":\"13800000002\"}}}");
        Intent dial = shadowOf(d.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void callVideoPhoneStartsTheServiceThenCalls() throws Exception {
        login("u2", "lisi");
        String call = "h5 {\"type\":\"callVideoPhone\",\"option\":{\"vediono\":\"8001\",\"vedioname\":\"张三\"}}";
        d.step(call);
        assertEquals("正在启动视频通讯服务，请重试…", ShadowToast.getTextOfLatestToast());
        d.step(call);
        assertEquals(CallOutgoingActivity.class, d.top().getClass());
        assertEquals("8001", ((TextView) d.view("tv_call_number")).getText().toString());
        d.step("click btn_hang_up");
        assertEquals(X5WebViewActivity.class, d.top().getClass());
    }

    @Test
    public void voiceAnswersTheRecognisedText() throws Exception {
        d.step("h5 {\"type\":\"voice\"}");
        d.step("click ivVoice");
        d.step("speak 查看今天的事件");
        assertEquals("查看今天的事件", new JSONObject(answer()).getString("text"));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dingLoginWithoutDingTalkSaysTooOldAndTheAuthCodeReachesThePage() throws Exception {
        d.step("h5 {\"type\":\"dingLogin\"}");
        assertEquals("钉钉版本过低，不支持登录授权", ShadowToast.getTextOfLatestToast());
        d.step("dingtalk AUTH-7");
        assertEquals("AUTH-7", new JSONObject(answer()).getString("code"));
    }

    @Test
    public void pushToTheLoggedInAliasSendsThePageToItsPage() throws Exception {
        login("u1", "zhangsan");
        d.step("push u1 {\"flag\":\"1\",\"page\":\"eventInfo\",\"params\":{\"id\":\"e1\"}}");
        JSONObject msg = new JSONObject(lastSent());
        assertEquals("functionInJs", msg.getString("handlerName"));
        JSONObject data = new JSONObject(msg.getString("data"));
        assertEquals("goPage", data.getString("type"));
        assertEquals("e1", data.getJSONObject("option").getJSONObject("params").getString("id"));
        // The push waits as a notification: tapped over the shell, the same shell's page goes there.
        X5WebViewActivity shell = (X5WebViewActivity) d.top();
        int before = d.bridge().getSentMessages().size();
        d.step("notification");
        assertEquals(shell, d.top());
        assertEquals(before + 1, d.bridge().getSentMessages().size());
        // Tapped over another screen, it opens a shell whose ready page goes there.
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + MoreFuncActivity.class.getName() + "\"}}");
        d.step("push u1 {\"flag\":\"1\",\"page\":\"eventInfo\",\"params\":{\"id\":\"e3\"}}");
        d.step("notification");
        d.step("h5 {\"type\":\"initOver\"}");
        assertTrue(d.top() != shell && lastSent().contains("goPage") && lastSent().contains("e3"));

        d.step("h5 {\"type\":\"logout\"}");
        int sent = d.bridge().getSentMessages().size();
        d.step("push u1 {\"flag\":\"1\",\"page\":\"eventInfo\",\"params\":{\"id\":\"e2\"}}");
        assertEquals(sent, d.bridge().getSentMessages().size());
    }
}
