package net.quamebex.androidglzn.activity.monitor;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.testDemo.DNetSDKActivity;
import com.mobile.testDemo.DemosActivity;
import com.mobile.testDemo.FilePathUtil;

import net.quamebex.android.activity.pub.SplashActivity;
import net.quamebex.android.base.TempData;
import net.quamebex.androidglzn.activity.smartplayer.VideoViewPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Live camera video, the typeid-8 video player and the camera-SDK demo. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    private Device d;

    /** Logs in through the page, which then opens the camera screen as its goNative does. */
    private void openCamera(Class<?> screen, String cameraid, String name) throws Exception {
        d = new Device(new PrintStream(OutputStream.nullOutputStream()), false);
        d.launch(SplashActivity.class.getName());
        d.step("h5 {\"type\":\"login\",\"option\":{\"userid\":\"u1\",\"loginname\":\"zhangsan\",\"code\":\"c-zhangsan\"}}");
        d.step("h5 {\"type\":\"goNative\",\"option\":{\"classname\":\"" + screen.getName() + "\",\"cameraid\":\""
                + cameraid + "\",\"name\":\"" + name + "\"}}");
    }

    private String text(String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private boolean on(String id) {
        return ((CompoundButton) d.view(id)).isChecked();
    }

    /** Clicks, and returns the file the click added to dir. */
    private File added(File dir, String click) throws Exception {
        Set<String> before = new HashSet<>(List.of(dir.list()));
        d.step("click " + click);
        for (File f : dir.listFiles()) {
            if (!before.contains(f.getName())) {
                return f;
            }
        }
        throw new AssertionError("nothing saved in " + dir);
    }

    private static int width(File jpeg) {
        return BitmapFactory.decodeFile(jpeg.getPath()).getWidth();
    }

    @Test
    public void liveVideoLogsInPlaysCapturesAndUploadsRecordsAndGoesFullScreen() throws Exception {
        openCamera(LiveActivity.class, "35010201001310000101", "温泉公园1号灯组监控");
        assertEquals("温泉公园1号灯组监控", text("tv_top_bar"));
        assertTrue(TempData.getInstance().getLoginData().getSessionID().length() > 0);
        assertEquals(View.GONE, d.view("liveProgressBar").getVisibility()); // first frame shown

        File pic = added(UtilFilePath.getPictureDirPath(), "liveCaptureBtn");
        assertEquals(352, width(pic)); // sub stream
        assertEquals(pic.getName(), d.server.asked.get("/jfs/ecssp/mobile/attachmentCtr/uploadFiles")
                .values().iterator().next().name);

        d.step("click mainRadio");
        d.step("click liveStopBtn");
        d.step("click liveStartBtn");
        assertEquals(704, width(added(UtilFilePath.getPictureDirPath(), "liveCaptureBtn")));

        File video = added(UtilFilePath.getVideoDirPath(), "liveRecordBtn");
        assertEquals("停止录像", text("liveRecordBtn"));
        d.step("click liveRecordBtn");
        assertEquals("开始录像", text("liveRecordBtn"));
        assertTrue(new String(Files.readAllBytes(video.toPath()), "ISO-8859-1").startsWith("JPEGSTREAM 704x576"));
        assertTrue(video.length() > 1000);

        d.step("click ivZoom");
        assertEquals(View.GONE, d.view("rlTop").getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, d.top().getRequestedOrientation());
        d.step("click ivZoom");
        assertEquals(View.VISIBLE, d.view("rlTop").getVisibility());

        d.step("click liveStopBtn");
        d.step("click liveCaptureBtn");
        assertEquals("非播放状态不能抓拍", ShadowToast.getTextOfLatestToast());
        d.step("back");
    }

    @Test
    public void videoPlayerPlaysTheNamedCamera() throws Exception {
        openCamera(VideoViewPlayerActivity.class, "35010201001310000202", "东街口天桥监控");
        assertEquals(VideoViewPlayerActivity.class, d.top().getClass());
        assertEquals("东街口天桥监控", text("tv_top_bar"));
        assertEquals(352, width(added(UtilFilePath.getPictureDirPath(), "liveCaptureBtn")));
        d.step("click ivZoom"); // full screen survives the turn to landscape
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, d.top().getResources().getConfiguration().orientation);
        assertEquals(View.GONE, d.view("rlTop").getVisibility());
        d.step("back");
    }

    /** An MP4 holding just its movie header: time scale 1000, the given length. */
    private static byte[] mp4(int seconds) {
        return ByteBuffer.allocate(116).putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).array();
    }

    @Test
    public void cameraDemoMenuOpensEachScreenAndItsButtonsWork() throws Exception {
        d = new Device(new PrintStream(OutputStream.nullOutputStream()), false);
        d.launch(DemosActivity.class.getName());
        File pics = FilePathUtil.getPictureDirPath();

        d.step("click live_player");
        d.step("click add_camera_button");
        d.step("click get_d_live_camera_info_btn");
        d.step("click play_button");
        assertTrue(on("play_button"));
        added(pics, "capture_button");
        added(FilePathUtil.getVideoDirPath(), "record_button");
        d.step("click audio_button");
        assertTrue(on("audio_button"));
        d.step("click play_button");
        assertFalse(on("play_button") || on("audio_button"));
        d.step("back");

        d.step("click vod_player");
        d.step("click add_camera_button");
        d.step("click get_platfrom_playback_btn");
        assertEquals("00:10:00", text("end_time_txt"));
        d.step("click play_button");
        d.step("click play_button");
        assertFalse(on("play_button")); // paused
        d.step("seek played_time_seek_bar 300");
        assertTrue(on("play_button"));
        d.step("click fast_button");
        d.step("click fast_button");
        d.step("wait 2");
        int fast = ((SeekBar) d.view("played_time_seek_bar")).getProgress();
        assertTrue(fast >= 308); // 4x
        for (int i = 0; i < 6; i++) {
            d.step("click slow_button");
        }
        d.step("wait 1");
        int from = ((SeekBar) d.view("played_time_seek_bar")).getProgress();
        d.step("wait 2");
        assertTrue(((SeekBar) d.view("played_time_seek_bar")).getProgress() - from <= 1); // 1/16x
        added(pics, "capture_button");
        d.step("click play_button");
        d.step("click play_button");
        d.step("back");

        File clip = new File(Environment.getExternalStorageDirectory(), "player/20121029/no_voice_one.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), mp4(30));
        d.step("click file_player");
        d.step("click start_playback_btn");
        assertEquals("00:00:30", text("playback_end_time_txt"));
        d.step("click pause_image_button");
        assertEquals(View.VISIBLE, d.view("start_playback_btn").getVisibility());
        d.step("seek playback_time_bar 20");
        assertTrue(text("playback_begin_time_txt").startsWith("00:00:2"));
        d.step("click caputer_image_button");
        assertEquals("抓图成功", ShadowToast.getTextOfLatestToast());
        d.step("click stop_image_button");
        assertEquals("00:00:00", text("playback_end_time_txt"));
        d.step("back");

        d.step("click pnet_sdk");
        d.step("click start_button");
        assertTrue(text("package_info_text_view").startsWith("PackageNo: \n"));
        d.step("click stop_button");
        String count = text("package_info_text_view");
        d.step("wait 1");
        assertEquals(count, text("package_info_text_view"));
        d.step("back");
        d.step("click dnet_sdk");
        assertEquals(DNetSDKActivity.class, d.top().getClass());
    }

    @Test
    public void filePlayerStaysStoppedWhenItsFileIsMissing() throws Exception {
        d = new Device(new PrintStream(OutputStream.nullOutputStream()), false);
        d.launch(DemosActivity.class.getName());
        d.step("click file_player");
        d.step("click start_playback_btn"); // no clip on the phone, so the player cannot start
        assertEquals(View.VISIBLE, d.view("start_playback_btn").getVisibility());
        assertEquals(View.INVISIBLE, d.view("pause_image_button").getVisibility());
        d.step("back");
    }
}
