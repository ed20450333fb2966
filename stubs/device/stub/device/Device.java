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
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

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

    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    final List<Screen> stack = new ArrayList<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** System screens (camera, picker, dialer...) that an app screen opened for a result. */
    final List<Screen> system = new ArrayList<>();
    final PrintStream out;
    private CharSequence lastToast;
    private String lastAnswer;
    private int requests;
    private final Map<android.webkit.WebView, String> loaded = new HashMap<>();
    private final java.util.Set<android.content.BroadcastReceiver> receivers = new java.util.HashSet<>();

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
        server = StubServer.start();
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
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app keeps the address it read last (e.g. an earlier test's server form) for the JVM.
        net.norbenix.util.HttpInfo.getInstance().setIp(StubServer.HOST);
        net.norbenix.util.HttpInfo.getInstance().setPort(StubServer.PORT);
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

    /** The page a WebView was asked to load has loaded (a local page loads at once). */
    private void loadPages() {
        if (top() == null) {
            return;
        }
        List<android.webkit.WebView> webs = new ArrayList<>();
        findAll(top().getWindow().getDecorView(), android.webkit.WebView.class, webs);
        for (android.webkit.WebView w : webs) {
            String url = shadowOf(w).getLastLoadedUrl();
            if (url != null && !url.startsWith("javascript:") && !url.equals(loaded.get(w))) {
                loaded.put(w, url);
                shadowOf(w).performSuccessfulPageLoadClientCallbacks();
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
            sticky();
            loadPages();
            boolean quiet = server.idle(300) && shadowOf(Looper.getMainLooper()).isIdle();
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
            case "h5":
                bridge().receiveMessage("{\"handlerName\":\"fire\",\"callbackId\":\"h5_" + (++requests)
                        + "\",\"data\":" + line.trim().substring(2).trim() + "}");
                break;
            case "result":
                result(w[1], w.length > 2 ? w[2] : "");
                break;
            case "pull":
                ((com.handmark.pulltorefresh.library.PullToRefreshBase<?>) view(w[1])).setRefreshing("up".equals(w[2])
                        ? com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END
                        : com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                break;
            case "shot":
                shot(new File(w[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
    }

    /** Taps row n of the list, or the view with id child in that row; a row that takes its own taps gets them. */
    private void item(View list, int n, String child) {
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            View row = av.getAdapter().getView(n + headers(av), null, av);
            View part = child == null ? null : row.findViewById(app.getResources().getIdentifier(child, "id", app.getPackageName()));
            if (part != null || row.hasOnClickListeners()) {
                (part != null ? part : row).performClick();
            } else {
                av.performItemClick(row, n + headers(av), av.getAdapter().getItemId(n));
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

    private static int headers(AdapterView<?> av) {
        return av instanceof android.widget.ListView ? ((android.widget.ListView) av).getHeaderViewsCount() : 0;
    }

    private void result(String code, String pairs) {
        Screen s = system.remove(system.size() - 1);
        Intent data = new Intent();
        for (String kv : pairs.isEmpty() ? new String[0] : pairs.split("\\s+")) {
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
            if (k.equals("data")) {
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
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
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
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            text = ((AdapterView<?>) v).getAdapter().getCount() + " rows";
        }
        if (name != null && !name.startsWith("action_") && !name.equals("content") || text != null && !text.isEmpty()) {
            out.println(indent + (name == null ? "" : name) + (text == null ? "" : ": " + text));
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent);
            }
        }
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
    }

    private void restore() throws IOException {
        copy(new File(SAVED, "data").toPath(), app.getDataDir().toPath());
        copy(new File(SAVED, "sdcard").toPath(), Environment.getExternalStorageDirectory().toPath());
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
