/*
 * The start of both programs (stubs/run game | demo), or of any activity the manifest declares (stubs/run <activity
 * class name> [name=value ...], with those string extras). It plays the hosts' part and no more: starts the backend
 * stand-ins, gives the device an ANDROID_ID and the package its signing certificate (build.sh made it), runs the
 * activity under Robolectric (through JUnit's runner, since Robolectric has no other), and reads typed commands from
 * standard input, one a line:
 *   <method> [argument]     calls that public method of the activity, as Unity's C# does, and prints its return
 *   sdk <method> [args]     calls that public method of AwSDK.getInstance() as a game does (see call)
 *   click <view id name>    clicks the view in the dialog on top, else in the activity (app ids, else android ids),
 *                           or a view laid over the activity by its class name as printed (DockingView)
 *   text <view id name> <t> sets the text of an EditText
 *   back                    the back key, down and up, to the dialog on top, else to the activity
 *   wait <seconds>          lets that much time pass
 *   push <msgId> <json>     the socket stand-in pushes a message to the SDK (a server event no user can cause)
 *   update <version> <type> [app]  the backend's operator publishes a newer version (type 2 forced), to the
 *                           backend's version check and the Huawei store's; with app, the SDK config's update_type
 *                           says so too, and the game downloads the apk itself
 *   notice <json>           the operator adds a notice (NoticeBean.DataBean's fields) to the games' lists
 *   network off|on          the device loses or gets back its connection, as in airplane mode
 *   quit
 * After each command the main looper runs, with the clock following real time, until the stand-ins' answers have
 * landed; results an activity started for are handed back (the user allows permissions and installing unknown
 * apps); new toasts, dialogs, new texts of the dialog on top, views laid over the activity (the float ball) and
 * UnitySendMessage calls print. The device's external storage is mounted.
 */
package standin.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aw.shootgame.kxhc.MainActivity;
import com.beldano.sdk.AwSDK;
import com.eldarix.dddw.huawei.AwChannelHuaweiActivity;
import com.huawei.hms.jos.AppUpdateClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.Backends;
import standin.server.HttpBackend;
import standin.server.SocketBackend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("launcher.args", args.length > 0 ? String.join("\n", args) : "game");
        // The program may end its own process (System.exit, e.g. a closed server's notice): say so.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("process ended")));
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Deque<Activity> activities = new ArrayDeque<>();
    private int toastsSeen;
    private int dialogsSeen;
    private String overlays = "";
    private Dialog shownTop;
    private String shownTopTexts = "";
    private NetworkInfo online;
    private long clock = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        // The programs' own log (android.util.Log) goes to a file, so that standard output shows what a user sees.
        ShadowLog.stream = new PrintStream(new FileOutputStream(System.getProperty("launcher.log", "launcher.log")), true);
        Backends.start();
        // What every device and installed app has: an ANDROID_ID and a signing certificate.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a62c4d18e05b7");
        File cert = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "app.cer");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(Files.readAllBytes(cert.toPath()))};
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] args = System.getProperty("launcher.args").split("\n");
        Class<? extends Activity> start = "demo".equals(args[0]) ? AwChannelHuaweiActivity.class
                : "game".equals(args[0]) ? MainActivity.class : declared(app, args[0]);
        Intent intent = new Intent(app, start);
        for (int i = 1; i < args.length; i++) {
            String[] extra = args[i].split("=", 2);
            intent.putExtra(extra[0], extra.length > 1 ? extra[1] : "");
        }
        activities.push(Robolectric.buildActivity(start, intent).setup().get());
        clock = System.currentTimeMillis(); // the activity's time starts now, not with the launcher
        StringBuilder shown = new StringBuilder();
        texts(activities.peek().findViewById(android.R.id.content), shown);
        System.out.println("started " + start.getSimpleName() + shown);
        settle(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while (!activities.peek().isFinishing() && (line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : null;
            try {
                if (!command(parts[0], arg)) {
                    break;
                }
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("error: " + cause);
            }
            settle(1500);
        }
        if (activities.peek().isFinishing()) {
            System.out.println("activity finished: " + activities.peek().getClass().getSimpleName());
        }
    }

    private boolean command(String name, String arg) throws Exception {
        Activity top = activities.peek();
        switch (name) {
            case "quit":
                return false;
            case "wait":
                settle((long) (Double.parseDouble(arg) * 1000));
                return true;
            case "push": {
                String[] parts = arg.split(" ", 2);
                SocketBackend.push(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
                return true;
            }
            case "update": {
                String[] parts = arg.split(" ");
                HttpBackend.setLatestVersion(null, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        parts.length > 2 && parts[2].equals("app"));
                AppUpdateClient.publish(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                return true;
            }
            case "notice":
                HttpBackend.addNotice(arg);
                return true;
            case "network": {
                ConnectivityManager cm = (ConnectivityManager) top.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (online == null) {
                    online = cm.getActiveNetworkInfo();
                }
                shadowOf(cm).setActiveNetworkInfo("off".equals(arg) ? null : online);
                return true;
            }
            case "sdk": {
                String[] parts = arg.split(" ", 2);
                call(AwSDK.getInstance(), parts[0], parts.length > 1 ? parts[1].split(" ") : new String[0]);
                return true;
            }
            case "click":
                view(arg).performClick();
                return true;
            case "text": {
                String[] parts = arg.split(" ", 2);
                ((EditText) view(parts[0])).setText(parts.length > 1 ? parts[1] : "");
                return true;
            }
            case "back": {
                Dialog dialog = topDialog();
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(key);
                    } else {
                        top.dispatchKeyEvent(key);
                    }
                }
                return true;
            }
            default:
                call(top, name, arg == null ? new String[0] : new String[]{arg});
                return true;
        }
    }

    /**
     * Calls a public method by name. A View parameter gets none, an Activity (or Context) the activity on top and a
     * callback (an interface) a listener that prints each call; the other parameters take the given texts in order
     * (missing ones empty) as text, int, boolean or a bean from JSON.
     */
    private void call(Object target, String name, String[] texts) throws Exception {
        Method found = null;
        for (Method m : target.getClass().getMethods()) {
            int typed = 0;
            for (Class<?> type : m.getParameterTypes()) {
                typed += type == View.class || Context.class.isAssignableFrom(type) || type.isInterface() ? 0 : 1;
            }
            if (m.getName().equals(name) && (typed == texts.length || typed + texts.length == 1)
                    && (found == null || typed == texts.length)) {
                found = m;
            }
        }
        if (found != null) {
            Object[] args = new Object[found.getParameterCount()];
            int next = 0;
            for (int i = 0; i < args.length; i++) {
                Class<?> type = found.getParameterTypes()[i];
                if (Context.class.isAssignableFrom(type)) {
                    args[i] = type.isInstance(activities.peek()) ? activities.peek() : RuntimeEnvironment.getApplication();
                } else if (type.isInterface()) {
                    args[i] = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, callArgs) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == callArgs[0] : method.getName().equals("hashCode")
                                    ? System.identityHashCode(proxy) : type.getSimpleName();
                        }
                        System.out.println("callback " + type.getSimpleName() + "." + method.getName()
                                + "(" + (callArgs == null ? "" : Arrays.stream(callArgs).map(String::valueOf).collect(Collectors.joining(", "))) + ")");
                        return null;
                    });
                } else if (type != View.class) {
                    String text = next < texts.length ? texts[next++] : "";
                    args[i] = type == int.class ? Integer.parseInt(text) : type == boolean.class ? Boolean.parseBoolean(text)
                            : type == String.class ? text : JSON.parseObject(text, type);
                }
            }
            Object returned = found.invoke(target, args);
            if (found.getReturnType() != void.class) {
                System.out.println("-> " + returned);
            }
            return;
        }
        System.out.println("no such method: " + name);
    }

    /** The activity class that the manifest declares under this name (in full, or its simple name). */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> declared(Application app, String name) throws Exception {
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return (Class<? extends Activity>) Class.forName(info.name);
            }
        }
        throw new IllegalArgumentException("the manifest declares no activity " + name);
    }

    private View view(String idName) {
        Activity top = activities.peek();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        if (id == 0) {
            id = top.getResources().getIdentifier(idName, "id", "android"); // e.g. an AlertDialog's button1
        }
        Dialog dialog = topDialog();
        View v = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (v == null) {
            v = top.findViewById(id);
        }
        ViewGroup decor = (ViewGroup) top.getWindow().getDecorView();
        for (int i = 1; v == null && i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getSimpleName().equals(idName)) {
                v = decor.getChildAt(i); // a view laid over the activity, by its class name as printed
            }
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return v;
    }

    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper for at least ms of real time, with the looper's clock following it. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = now;
            report();
            Thread.sleep(20);
        }
    }

    private void report() {
        Activity top = activities.peek();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            System.out.println("toast: " + text);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog d = dialogs.get(dialogsSeen);
            System.out.println("dialog: " + d.getClass().getSimpleName() + texts(d));
        }
        // The dialog on top shows new texts (a download's progress, its button): print it again.
        Dialog dialog = topDialog();
        String now = dialog == null ? "" : texts(dialog);
        if (dialog != null && dialog == shownTop && !now.equals(shownTopTexts)) {
            System.out.println("dialog: " + dialog.getClass().getSimpleName() + now);
        }
        shownTop = dialog;
        shownTopTexts = now;
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
            System.out.println("activity started: " + started);
            if (started.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                    activities.push(Robolectric.buildActivity(activityClass, started).setup().get());
                } catch (ClassNotFoundException e) {
                    System.out.println("error: " + e);
                }
            }
        }
        while (activities.size() > 1 && activities.peek().isFinishing()) {
            System.out.println("activity finished: " + activities.pop().getClass().getSimpleName());
        }
        // Views laid over the activity's content (beside it on the decor view), e.g. the SDK's float ball.
        ViewGroup decor = (ViewGroup) activities.peek().getWindow().getDecorView();
        StringBuilder over = new StringBuilder();
        for (int i = 1; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getVisibility() == View.VISIBLE) {
                over.append(' ').append(decor.getChildAt(i).getClass().getSimpleName());
            }
        }
        if (!over.toString().equals(overlays)) {
            overlays = over.toString();
            System.out.println("over the activity:" + (overlays.isEmpty() ? " nothing" : overlays));
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null) {
            Intent data = forResult.intent;
            if (forResult.requestCode < 0) {
                data = null; // started without a result (the browser): none comes back
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(data.getAction())) {
                // The system's permission page: the user allows what is asked.
                String[] names = data.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                System.out.println("permissions allowed: " + String.join(", ", names));
                data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
            } else if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(data.getAction())) {
                // The settings page: the user lets the app install unknown apps, then comes back.
                shadowOf(top.getPackageManager()).setCanRequestPackageInstalls(true);
                System.out.println("install unknown apps allowed");
            } else {
                // Nothing stands behind the started page: its result is handed back as Android would, with the
                // request's own intent as the data that the stand-in's parser reads.
                System.out.println("activity for result " + forResult.requestCode);
            }
            if (data != null) {
                shadow.receiveResult(forResult.intent, Activity.RESULT_OK, data);
            }
        }
    }

    private static String texts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        if (d.getWindow() != null) {
            texts(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            sb.append(" [").append(id).append(id.isEmpty() ? "" : ": ").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ImageView && v.getId() > 0 && ((ImageView) v).getDrawable() != null) {
            sb.append(" [").append(v.getResources().getResourceEntryName(v.getId())).append(": image]");
        }
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            sb.append(" [page: ").append(shadowOf((WebView) v).getLastLoadedUrl()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
