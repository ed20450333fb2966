/*
 * The start: the phone's part, played under Robolectric. It starts the stand-in server, stores its
 * address as the app's own settings, launches an activity and follows every activity and service
 * the app starts (results included), runs script steps and prints the screen after each one.
 * Between runs the phone keeps the app's files and settings in target/phone.
 */
package stub.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import net.quamebex.webview.myclass.BridgeWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    /** The phone's position (WGS-84), as its GPS reports it. */
    public static final double LAT = 26.0745, LNG = 119.2965;
    static final File SAVED = new File("target/phone");
    /** The phone's IMEI, as TelephonyManager gives it. */
    public static final String IMEI = "860000000000017";
    static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    final List<Screen> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** System screens (camera, picker, dialer...) that an app screen opened for a result. */
    final List<Screen> system = new ArrayList<>();
    final PrintStream out;
    private final java.util.concurrent.atomic.AtomicInteger tasks = new java.util.concurrent.atomic.AtomicInteger();
    private CharSequence lastToast;
    private String lastAnswer;
    private int requests;
    private int badges;
    private final Map<android.webkit.WebView, String> loaded = new HashMap<>();
    /** The URL each WebView last loaded, javascript: too: the bridge runs its script after each page, so a reload shows. */
    private final Map<android.webkit.WebView, String> seen = new HashMap<>();
    private final java.util.Set<android.content.BroadcastReceiver> receivers = new java.util.HashSet<>();
    private final java.util.Set<View> surfaces = new java.util.HashSet<>();

    static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity caller;
        int requestCode = -1;

        Activity activity() {
            return controller.get();
        }
    }

    /** keep: the phone keeps the app's files and settings from the last run (the start does). */
    public Device(PrintStream out, boolean keep) throws IOException {
        this.out = out;
        // AsyncTask.execute runs its tasks one after another, as on a phone; the count tells settle() when they are done.
        java.util.concurrent.ExecutorService serial = java.util.concurrent.Executors.newSingleThreadExecutor();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            serial.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
        try {
            // A new phone: FileProvider keeps the storage paths of the first phone it served (per JVM).
            java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server = StubServer.start();
        // A phone with storage (Robolectric reports external storage as removed).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (keep) {
            restore();
        }
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.CALL_PHONE");
        app.getSharedPreferences("PASSNAME", 0).edit()
                .putString("serverIp", StubServer.HOST)
                .putString("serverPort", String.valueOf(StubServer.PORT)).commit();
        // As the form sets them in the running app (an earlier phone of this JVM may have set others).
        net.norbenix.util.HttpInfo.getInstance().setIp(StubServer.HOST);
        net.norbenix.util.HttpInfo.getInstance().setPort(StubServer.PORT);
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDeviceId(IMEI);
        // The launcher takes icon badges (ShortcutBadger's default broadcast).
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "com.android.launcher3";
        launcher.activityInfo.name = "com.android.launcher3.BadgeReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens the named activity as the launcher would. */
    public void launch(String className) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(app, className);
        launch(intent);
    }

    /** Opens the intent's activity with its extras, as the screen that starts it would. */
    public void launch(Intent intent) throws ClassNotFoundException {
        open(intent, null, -1);
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity caller, int requestCode) throws ClassNotFoundException {
        Screen s = new Screen();
        s.intent = intent;
        s.caller = caller;
        s.requestCode = requestCode;
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (cls == null || app.getPackageManager().resolveActivity(intent, 0) == null
                && !cls.startsWith("net.") && !cls.startsWith("com.mobile.")) {
            out.println("[system screen: " + intent + "]");
            if (requestCode >= 0) {
                system.add(s);
            }
            return;
        }
        Activity covered = top();
        s.controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent);
        stack.add(s);
        s.controller.setup();
        if (covered != null && !covered.isFinishing()) {
            stack.get(stack.size() - 2).controller.pause().stop();
        }
    }

    /** Follows what the app did: new activities and services, finished activities and their results. */
    void follow() throws ClassNotFoundException {
        ShadowApplication shadowApp = shadowOf(app);
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                ShadowActivity.IntentForResult forResult = shadowApp.peekNextStartedActivityForResult();
                int code = -1;
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    code = shadowApp.getNextStartedActivityForResult().requestCode;
                }
                open(next, top(), code);
                changed = true;
            }
            Intent service = shadowApp.getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            Intent stopped = shadowApp.getNextStoppedService();
            if (stopped != null && stopped.getComponent() != null) {
                ServiceController<? extends Service> sc = services.remove(stopped.getComponent().getClassName());
                if (sc != null) {
                    sc.destroy();
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.activity().isFinishing()) {
                    stack.remove(i);
                    boolean wasTop = i == stack.size();
                    s.controller.pause().stop().destroy();
                    if (s.caller != null && s.requestCode >= 0) {
                        ShadowActivity sa = shadowOf(s.activity());
                        shadowOf(s.caller).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
                    }
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).controller.restart().resume();
                    }
                    changed = true;
                    break;
                }
            }
        }
    }

    /** The connectivity broadcast is sticky: a receiver gets it as soon as it registers (the phone is online). */
    private void sticky() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (receivers.add(w.broadcastReceiver) && w.intentFilter.hasAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                w.broadcastReceiver.onReceive(w.context, new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    /** The page a WebView was asked to load has loaded (a local page loads at once), a reload of the same page too. */
    private void loadPages() {
        if (top() == null) {
            return;
        }
        List<android.webkit.WebView> webs = new ArrayList<>();
        findAll(top().getWindow().getDecorView(), android.webkit.WebView.class, webs);
        for (android.webkit.WebView w : webs) {
            String url = shadowOf(w).getLastLoadedUrl();
            if (url != null && !url.equals(seen.put(w, url)) && !url.startsWith("javascript:")) {
                loaded.put(w, url);
                // (performSuccessfulPageLoadClientCallbacks only affects the loads after it.)
                if (shadowOf(w).getWebViewClient() != null) {
                    shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
                    shadowOf(w).getWebViewClient().onPageFinished(w, url);
                }
                if (shadowOf(w).getWebChromeClient() != null) {
                    shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws ClassNotFoundException {
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (cls == null) {
            return;
        }
        ServiceController<? extends Service> sc = services.get(cls);
        if (sc == null) {
            sc = Robolectric.buildService((Class<? extends Service>) Class.forName(cls), intent).create();
            services.put(cls, sc);
        }
        sc.withIntent(intent).startCommand(0, 1);
    }

    /** Lets the main looper, background work and HTTP finish, following the app as it goes. */
    public void settle() throws ClassNotFoundException {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = 0;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            rotate();
            sticky();
            loadPages();
            boolean quiet = tasks.get() == 0 && server.idle(300) && shadowOf(Looper.getMainLooper()).isIdle();
            if (!quiet) {
                quietSince = 0;
            } else if (quietSince == 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs one script step, then lets the app settle. */
    public void step(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 3);
        switch (w[0]) {
            case "type":
                ((TextView) view(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "click":
                View v = w[1].startsWith("\"") ? byText(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'))) : view(w[1]);
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                    v = (View) v.getParent();
                }
                if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> av = (AdapterView<?>) v.getParent();
                    int p = av.getPositionForView(v);
                    av.performItemClick(v, p, av.getItemIdAtPosition(p));
                } else {
                    v.performClick();
                }
                break;
            case "item":
                String[] row = w[2].split("\\s+");
                item(view(w[1]), Integer.parseInt(row[0]), row.length > 1 ? row[1] : null);
                break;
            case "zoom": // zoom Z: pinches the map to zoom level Z
                map().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(Float.parseFloat(w[1])).build()));
                break;
            case "touch": // touch ID X Y [X2 Y2]: a finger down at X,Y in the view, moved to X2,Y2, up
                touch(view(w[1]), w[2].split("\\s+"));
                break;
            case "h5":
                bridge().receiveMessage("{\"handlerName\":\"fire\",\"callbackId\":\"h5_" + (++requests)
                        + "\",\"data\":" + line.trim().substring(2).trim() + "}");
                break;
            case "result":
                result(w[1], w.length > 2 ? w[2] : "");
                break;
            case "key": {
                View target = view(w[1]);
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + w[2]);
                target.requestFocus();
                shadowOf(top()).setCurrentFocus(target);
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            }
            case "pull": {
                // A pull the list's mode does not allow does nothing.
                PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) view(w[1]);
                PullToRefreshBase.Mode from = w[2].equals("up") ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START;
                if (ptr.getMode() == from || ptr.getMode() == PullToRefreshBase.Mode.BOTH) {
                    ptr.setRefreshing(from);
                }
                break;
            }
            case "back": // the key, so that onKeyDown overrides see it as on a phone
                top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                break;
            case "marker":
                marker(w[1]);
                break;
            case "file":
                fileInput(w[1]);
                break;
            case "seek": { // seek ID N: drags the seek bar's thumb to N
                android.widget.SeekBar sb = (android.widget.SeekBar) view(w[1]);
                android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
                l.onStartTrackingTouch(sb);
                sb.setProgress(Integer.parseInt(w[2]));
                l.onStopTrackingTouch(sb);
                break;
            }
            case "wait": // wait [S]: S more seconds pass, on the phone's clock too
                if (w.length > 1) {
                    long ms = (long) (Double.parseDouble(w[1]) * 1000);
                    Thread.sleep(ms);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
                }
                break;
            case "shot":
                shot(new File(w[1]));
                break;
            case "tap": // the map on screen at LAT LNG (map coordinates)
                find(top().getWindow().getDecorView(), com.baidu.mapapi.map.MapView.class).getMap()
                        .performMapClick(new com.baidu.mapapi.model.LatLng(Double.parseDouble(w[1]), Double.parseDouble(w[2])));
                break;
            case "frame":
                frame(new File(w[1]));
                break;
            case "speak":
                if (!com.iflytek.aiui.AIUIAgent.hear(line.trim().substring(5).trim())) {
                    out.println("[nobody listening]");
                }
                break;
            case "push": // push ALIAS EXTRAS-JSON: a push message sent to that alias
                if (!cn.jpush.android.api.JPushInterface.push(app, w[1], "", w[2])) {
                    out.println("[push not delivered]");
                }
                break;
            case "notification": // taps the newest notification on the phone
                notification();
                break;
            case "dingtalk": // dingtalk CODE: the DingTalk app signs the user in and returns its auth code
                dingtalk(w[1]);
                break;
            case "deny":
                shadowOf(app).denyPermissions("android.permission." + w[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
    }

    private void touch(View v, String[] xy) {
        float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
        float x2 = xy.length > 3 ? Float.parseFloat(xy[2]) : x, y2 = xy.length > 3 ? Float.parseFloat(xy[3]) : y;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The page's <input type=file accept=...> is tapped; what the chooser gives back is printed. */
    private void fileInput(final String accept) {
        android.webkit.WebView w = find(top().getWindow().getDecorView(), android.webkit.WebView.class);
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, uris -> out.println("[page file input] "
                + java.util.Arrays.toString(uris)), new android.webkit.WebChromeClient.FileChooserParams() {
                    public int getMode() { return MODE_OPEN; }
                    public String[] getAcceptTypes() { return new String[]{accept}; }
                    public boolean isCaptureEnabled() { return false; }
                    public CharSequence getTitle() { return null; }
                    public String getFilenameHint() { return null; }
                    public Intent createIntent() { return null; }
                });
    }

    /** The screen turns as the top activity asks (portrait or landscape). */
    private void rotate() {
        Activity a = top();
        int want = a == null ? 0 : a.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? android.content.res.Configuration.ORIENTATION_LANDSCAPE : a.getRequestedOrientation()
                == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? android.content.res.Configuration.ORIENTATION_PORTRAIT : 0;
        if (want != 0 && want != a.getResources().getConfiguration().orientation) {
            android.content.res.Configuration c = new android.content.res.Configuration(a.getResources().getConfiguration());
            c.orientation = want;
            c.screenWidthDp = a.getResources().getConfiguration().screenHeightDp;
            c.screenHeightDp = a.getResources().getConfiguration().screenWidthDp;
            stack.get(stack.size() - 1).controller.configurationChange(c);
        }
    }

    /** The open camera of the screen on top sees the picture, as one preview frame (NV21). */
    private void frame(File png) throws IllegalAccessException, IOException {
        android.hardware.Camera cam = null;
        for (java.lang.reflect.Field f : top().getClass().getDeclaredFields()) {
            if (f.getType() == android.hardware.Camera.class) {
                f.setAccessible(true);
                cam = (android.hardware.Camera) f.get(top());
            }
        }
        // The screen's surfaces exist once it is drawn (Robolectric makes none).
        List<android.view.SurfaceView> svs = new ArrayList<>();
        findAll(top().getWindow().getDecorView(), android.view.SurfaceView.class, svs);
        for (android.view.SurfaceView sv : svs) {
            if (surfaces.add(sv)) {
                for (android.view.SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
                    cb.surfaceCreated(sv.getHolder());
                }
            }
        }
        if (cam == null || !shadowOf(cam).isPreviewing()) {
            out.println("[no camera preview]");
            return;
        }
        android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
        int pw = size.width, ph = size.height;
        java.awt.image.BufferedImage pic = javax.imageio.ImageIO.read(png);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(pw, ph, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, pw, ph);
        float k = Math.min((float) pw / pic.getWidth(), (float) ph / pic.getHeight());
        int dw = (int) (pic.getWidth() * k), dh = (int) (pic.getHeight() * k);
        g.drawImage(pic, (pw - dw) / 2, (ph - dh) / 2, dw, dh, null);
        byte[] nv21 = new byte[pw * ph * 3 / 2];
        java.util.Arrays.fill(nv21, pw * ph, nv21.length, (byte) 128);
        for (int i = 0; i < pw * ph; i++) {
            int p = img.getRGB(i % pw, i / pw);
            nv21[i] = (byte) ((299 * (p >> 16 & 255) + 587 * (p >> 8 & 255) + 114 * (p & 255)) / 1000);
        }
        shadowOf(cam).invokePreviewCallback(nv21);
    }

    /** Taps the newest notification: its intent is sent, and one that cancels itself on a tap goes. */
    private void notification() throws android.app.PendingIntent.CanceledException {
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        StatusBarNotification n = java.util.Arrays.stream(nm.getActiveNotifications()).max(java.util.Comparator
                .comparingLong(StatusBarNotification::getPostTime).thenComparingInt(StatusBarNotification::getId)).orElse(null);
        if (n == null) {
            out.println("[no notification]");
            return;
        }
        n.getNotification().contentIntent.send();
        if ((n.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            nm.cancel(n.getTag(), n.getId());
        }
    }

    /** The DingTalk app's answer to a sign-in request: its callback screen in the app gets the auth code. */
    private void dingtalk(String code) throws ClassNotFoundException {
        com.android.dingtalk.share.ddsharemodule.message.SendAuth.Resp resp = new com.android.dingtalk.share.ddsharemodule.message.SendAuth.Resp();
        resp.code = code;
        resp.state = "quamebex";
        android.os.Bundle b = new android.os.Bundle();
        resp.toBundle(b);
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".ddshare.DDShareActivity").putExtras(b)
                .putExtra(com.android.dingtalk.share.ddsharemodule.ShareConstant.EXTRA_MESSAGE_APP_PACKAGE_NAME, com.android.dingtalk.share.ddsharemodule.ShareConstant.DD_APP_PACKAGE)
                .putExtra(com.android.dingtalk.share.ddsharemodule.ShareConstant.EXTRA_COMMAND_TYPE, com.android.dingtalk.share.ddsharemodule.ShareConstant.COMMAND_SENDAUTH_V2);
        open(intent, null, -1);
    }

    /** Taps row n of the list, or the view with id child in that row; a row that takes its own taps gets them. */
    private void item(View list, int n, String child) {
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            int pos = n + headers(av);
            View row = av.getAdapter().getView(pos, null, av);
            View part = child == null ? null : row.findViewById(app.getResources().getIdentifier(child, "id", app.getPackageName()));
            if (part != null || row.hasOnClickListeners()) {
                (part != null ? part : row).performClick();
            } else {
                av.performItemClick(row, pos, av.getAdapter().getItemId(pos));
            }
        } else if (list instanceof com.wx.wheelview.widget.WheelView) {
            ((com.wx.wheelview.widget.WheelView<?>) list).setSelection(n);
        } else if (list instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
            rv.findViewHolderForAdapterPosition(n).itemView.performClick();
        } else if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View c = ((ViewGroup) list).getChildAt(i);
                if (c instanceof AdapterView || c instanceof ViewGroup && find((ViewGroup) c, AdapterView.class) != null) {
                    item(c instanceof AdapterView ? c : find((ViewGroup) c, AdapterView.class), n, child);
                    return;
                }
            }
        }
    }

    /** The shown map of the top screen (MapView or TextureMapView), or null. */
    public com.baidu.mapapi.map.BaiduMap map() {
        List<View> maps = new ArrayList<>();
        findAll(top().getWindow().getDecorView(), View.class, maps);
        for (View v : maps) {
            if (v.isShown() && (v instanceof com.baidu.mapapi.map.MapView || v instanceof com.baidu.mapapi.map.TextureMapView)) {
                return v instanceof com.baidu.mapapi.map.MapView ? ((com.baidu.mapapi.map.MapView) v).getMap()
                        : ((com.baidu.mapapi.map.TextureMapView) v).getMap();
            }
        }
        return null;
    }

    /** The markers on that map, in the order they were added. */
    public static List<com.baidu.mapapi.map.Marker> markers(com.baidu.mapapi.map.BaiduMap map) {
        List<com.baidu.mapapi.map.Marker> out = new ArrayList<>();
        for (com.baidu.mapapi.map.Overlay o : map.getOverlays()) {
            if (o instanceof com.baidu.mapapi.map.Marker) {
                out.add((com.baidu.mapapi.map.Marker) o);
            }
        }
        return out;
    }

    /** Taps the marker with that title, or the Nth marker, on the shown map. */
    private void marker(String key) {
        com.baidu.mapapi.map.BaiduMap map = map();
        for (com.baidu.mapapi.map.Marker m : markers(map)) {
            if (key.equals(m.getTitle())) {
                map.performMarkerClick(m);
                return;
            }
        }
        map.performMarkerClick(markers(map).get(Integer.parseInt(key)));
    }

    private static int headers(AdapterView<?> av) {
        return av instanceof android.widget.ListView ? ((android.widget.ListView) av).getHeaderViewsCount() : 0;
    }

    private void result(String code, String pairs) {
        Screen s = system.remove(system.size() - 1);
        Intent data = new Intent();
        for (String kv : pairs.isEmpty() ? new String[0] : pairs.split("\\s+")) {
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1)
                    .replace("file:///sdcard/", Uri.fromFile(Environment.getExternalStorageDirectory()) + "/");
            if (k.equals("data") && (data.getData() != null || data.getClipData() != null)) {
                // More than one data= is a multiple pick: the Uris go into the ClipData.
                if (data.getClipData() == null) {
                    data.setClipData(android.content.ClipData.newRawUri(null, data.getData()));
                    data.setData(null);
                }
                data.getClipData().addItem(new android.content.ClipData.Item(Uri.parse(v)));
            } else if (k.equals("data")) {
                data.setData(Uri.parse(v));
            } else {
                data.putExtra(k, v);
            }
        }
        shadowOf(s.caller).receiveResult(s.intent, code.equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    public BridgeWebView bridge() {
        return find(top().getWindow().getDecorView(), BridgeWebView.class);
    }

    private View[] roots() {
        Dialog d = ShadowDialog.getLatestDialog();
        View decor = top().getWindow().getDecorView();
        View[] roots = d != null && d.isShowing() ? new View[]{d.getWindow().getDecorView(), decor} : new View[]{decor};
        android.widget.PopupWindow pop = popup();
        if (pop != null) {
            roots = java.util.Arrays.copyOf(roots, roots.length + 1);
            System.arraycopy(roots, 0, roots, 1, roots.length - 1);
            roots[0] = pop.getContentView();
        }
        return roots;
    }

    /** The popup window the app shows, or null. */
    private android.widget.PopupWindow popup() {
        android.widget.PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        return pop != null && pop.isShowing() ? pop : null;
    }

    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : roots()) {
            View v = id != 0 ? root.findViewById(id) : null;
            v = v != null ? v : byName(root, idName);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
    }

    /** A view with a platform id (e.g. a system dialog's select_dialog_listview), by its id's name. */
    private static View byName(View v, String idName) {
        try {
            if (v.getId() != View.NO_ID && idName.equals(v.getResources().getResourceEntryName(v.getId()))) {
                return v;
            }
        } catch (RuntimeException e) {
            // an id without a resource name
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byName(((ViewGroup) v).getChildAt(i), idName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    View byText(String text) {
        for (View root : roots()) {
            View v = byText(root, text);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view with text " + text);
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> void findAll(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) {
            into.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findAll(((ViewGroup) v).getChildAt(i), type, into);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the screen: the activity, its visible views, the open dialog, the last toast, the bridge answers. */
    public void print() {
        Activity a = top();
        out.println("== " + (a == null ? "(no activity)" : a.getClass().getName()));
        if (a != null) {
            dump(a.getWindow().getDecorView(), "  ");
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.println("  [dialog]" + (d instanceof AlertDialog ? " " + shadowOf((AlertDialog) d).getTitle()
                    + " " + shadowOf((AlertDialog) d).getMessage() : ""));
            dump(d.getWindow().getDecorView(), "    ");
        }
        if (popup() != null) {
            out.println("  [popup]");
            dump(popup().getContentView(), "    ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            out.println("  [toast] " + toast);
        }
        lastToast = toast;
        for (Intent i : shadowOf(app).getBroadcastIntents().subList(badges, shadowOf(app).getBroadcastIntents().size())) {
            if (BADGE.equals(i.getAction())) {
                out.println("  [launcher badge] " + i.getIntExtra("badge_count", 0));
            }
        }
        badges = shadowOf(app).getBroadcastIntents().size();
        BridgeWebView web = a == null ? null : bridge();
        if (web != null) {
            List<String> sent = web.getSentMessages();
            for (int i = sent.lastIndexOf(lastAnswer) + 1; i < sent.size(); i++) {
                out.println("  [to page] " + sent.get(i));
                lastAnswer = sent.get(i);
            }
        }
        for (Screen s : system) {
            out.println("  [waiting for system screen] " + s.intent);
        }
    }

    private void dump(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = null;
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : null;
        if (v instanceof CompoundButton) {
            text = text + (((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        }
        if (v instanceof android.webkit.WebView) {
            text = loaded.get(v);
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            text = ((AdapterView<?>) v).getAdapter().getCount() - headers((AdapterView<?>) v) + " rows";
        }
        if (name != null && !name.startsWith("action_") && !name.equals("content") || text != null && !text.isEmpty()) {
            out.println(indent + (name == null ? "" : name) + (text == null ? "" : ": " + text));
        }
        if (v instanceof MapView || v instanceof TextureMapView) {
            out.println(indent + "  [map] " + describe(v instanceof MapView ? ((MapView) v).getMap() : ((TextureMapView) v).getMap()));
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

    /** The map's camera and layers, and its markers numbered for the marker step (· is a cluster or an unnamed marker). */
    private static String describe(BaiduMap m) {
        MapStatus st = m.getMapStatus();
        StringBuilder b = new StringBuilder(String.format(java.util.Locale.ROOT, "zoom %.0f at %.5f,%.5f%s; markers:", st.zoom,
                st.target.latitude, st.target.longitude, (m.isTrafficEnabled() ? "; traffic" : "")
                + (m.getHeatMaps().isEmpty() ? "" : "; heat layers " + m.getHeatMaps().size())));
        int i = 0, shapes = 0;
        for (Overlay o : m.getOverlays()) {
            if (!(o instanceof Marker)) {
                shapes++;
            } else if (i++ < 30) {
                android.os.Bundle e = o.getExtraInfo();
                String title = e != null && e.getString("name") != null ? e.getString("name") : ((Marker) o).getTitle();
                b.append(' ').append(i - 1).append('=').append(title == null ? "·" : title);
            }
        }
        return b + (i > 30 ? " … (" + i + ")" : "") + (shapes > 0 ? "; shapes: " + shapes : "");
    }

    /** Draws the window into a PNG file. */
    public void shot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480, h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream fo = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        out.println("[shot " + file + "]");
    }

    /** Keeps the app's files and settings for the next run. */
    public void save() throws IOException {
        copy(app.getDataDir().toPath(), new File(SAVED, "data").toPath());
        copy(Environment.getExternalStorageDirectory().toPath(), new File(SAVED, "sdcard").toPath());
        copy(app.getExternalFilesDir(null).toPath(), new File(SAVED, "external-files").toPath());
    }

    private void restore() throws IOException {
        copy(new File(SAVED, "data").toPath(), app.getDataDir().toPath());
        copy(new File(SAVED, "sdcard").toPath(), Environment.getExternalStorageDirectory().toPath());
        copy(new File(SAVED, "external-files").toPath(), app.getExternalFilesDir(null).toPath());
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
