package net.quamebex.android.activity.pub;

import android.content.SharedPreferences;

import net.quamebex.android.app.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import stub.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start path: splash, the H5 download, the shell, login, and the server form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final PrintStream quiet = new PrintStream(OutputStream.nullOutputStream());

    @Test
    public void firstRunDownloadsThePageThenLoginStoresTheUser() throws Exception {
        Device d = new Device(quiet, false);
        d.launch(SplashActivity.class.getName());
        assertEquals(X5WebViewActivity.class, d.top().getClass());
        assertTrue(new File(AppConfig.getWwwPath(d.app), "index.html").exists());

        d.step("h5 {\"type\":\"login\",\"option\":{\"userid\":\"u1\",\"loginname\":\"zhangsan\",\"code\":\"c-zhangsan\"}}");
        SharedPreferences p = d.app.getSharedPreferences("PASSNAME", 0);
        assertEquals("张三", p.getString("usernameCN", null));
        assertEquals("鼓楼区应急管理局", p.getString("orgname", null));
        assertEquals("鼓楼区", p.getString("areaname", null));

        d.step("h5 {\"type\":\"getVersion\"}");
        assertTrue(d.bridge().getSentMessages().toString().contains("{\\\"version\\\":\\\"1.0.0\\\"}"));

        // The next start finds the page and goes straight to the shell.
        d.launch(SplashActivity.class.getName());
        assertEquals(X5WebViewActivity.class, d.top().getClass());
    }

    @Test
    public void serverFormStoresTheAddressAndOpensTheShell() throws Exception {
        Device d = new Device(quiet, false);
        d.launch(MainActivity.class.getName());
        d.step("type et_server_ip " + stub.server.StubServer.HOST);
        d.step("type et_server_port 80");
        d.step("click btn_jump");
        assertEquals(X5WebViewActivity.class, d.top().getClass());
        assertEquals("80", d.app.getSharedPreferences("PASSNAME", 0).getString("serverPort", null));
    }
}
