/*
 * The start of both programs (stubs/run game | demo). It plays the hosts' part and no more: starts the backend
 * stand-ins, runs the activity under Robolectric (through JUnit's runner, since Robolectric has no other), and
 * reads typed commands from standard input, one a line:
 *   <method> [argument]     calls that public method of the activity, as Unity's C# does, and prints its return
 *   click <view id name>    clicks the view in the dialog on top, else in the activity
 *   text <view id name> <t> sets the text of an EditText
 *   back                    the back key
 *   wait <seconds>          lets that much time pass
 *   push <msgId> <json>     the socket stand-in pushes a message to the SDK (a server event no user can cause)
 *   quit
 * After each command the main looper runs, with the clock following real time, until the stand-ins' answers have
 * landed; results an activity started for are handed back; new toasts, dialogs and UnitySendMessage calls print.
 */
package standin.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aw.shootgame.kxhc.MainActivity;
import com.eldarix.dddw.huawei.AwChannelHuaweiActivity;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import standin.server.Backends;
import standin.server.SocketBackend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("launcher.program", args.length > 0 ? args[0] : "game");
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    private final Deque<Activity> activities = new ArrayDeque<>();
    private int toastsSeen;
    private int dialogsSeen;
    private long clock = System.currentTimeMillis();

    @Test
    public void run() throws Exception {
        // The programs' own log (android.util.Log) goes to a file, so that standard output shows what a user sees.
        ShadowLog.stream = new PrintStream(new FileOutputStream(System.getProperty("launcher.log", "launcher.log")), true);
        Backends.start();
        boolean demo = "demo".equals(System.getProperty("launcher.program"));
        Class<? extends Activity> start = demo ? AwChannelHuaweiActivity.class : MainActivity.class;
        activities.push(Robolectric.buildActivity(start).setup().get());
        System.out.println("started " + start.getSimpleName());
        settle(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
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
                String[] p = arg.split(" ", 2);
                SocketBackend.push(Integer.parseInt(p[0]), p.length > 1 ? p[1] : "");
                return true;
            }
            case "click":
                view(arg).performClick();
                return true;
            case "text": {
                String[] p = arg.split(" ", 2);
                ((EditText) view(p[0])).setText(p.length > 1 ? p[1] : "");
                return true;
            }
            case "back": {
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else if (!top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                    top.onBackPressed();
                }
                return true;
            }
            default:
                call(top, name, arg);
                return true;
        }
    }

    /** Calls a public method of the activity by name, with no argument or one given as text. */
    private void call(Activity target, String name, String arg) throws Exception {
        Method found = null;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() <= 1
                    && (found == null || (m.getParameterCount() == 1) == (arg != null))) {
                found = m;
            }
        }
        if (found != null) {
            Object[] args = new Object[found.getParameterCount()];
            if (args.length == 1) {
                Class<?> type = found.getParameterTypes()[0];
                args[0] = type == int.class ? Integer.parseInt(arg) : type == boolean.class ? Boolean.parseBoolean(arg)
                        : type == View.class ? null : arg == null ? "" : arg;
            }
            Object ret = found.invoke(target, args);
            if (found.getReturnType() != void.class) {
                System.out.println("-> " + ret);
            }
            return;
        }
        System.out.println("no such method: " + name);
    }

    private View view(String idName) {
        Activity top = activities.peek();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        Dialog dialog = topDialog();
        View v = dialog != null && dialog.getWindow() != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (v == null) {
            v = top.findViewById(id);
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
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null) {
            Intent data = forResult.intent;
            if (REQUEST_PERMISSIONS.equals(data.getAction())) {
                // The system's permission page: the user allows what is asked.
                String[] names = data.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                System.out.println("permissions allowed: " + String.join(", ", names));
                data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
            } else {
                // Nothing stands behind the started page: its result is handed back as Android would, with the
                // request's own intent as the data that the stand-in's parser reads.
                System.out.println("activity for result " + forResult.requestCode);
            }
            shadow.receiveResult(forResult.intent, Activity.RESULT_OK, data);
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null && !REQUEST_PERMISSIONS.equals(started.getAction())) {
            System.out.println("activity started: " + started);
            if (started.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                    activities.push(Robolectric.buildActivity(c, started).setup().get());
                } catch (ClassNotFoundException e) {
                    System.out.println("error: " + e);
                }
            }
        }
        while (activities.size() > 1 && activities.peek().isFinishing()) {
            System.out.println("activity finished: " + activities.pop().getClass().getSimpleName());
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            System.out.println("toast: " + text);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog d = dialogs.get(dialogsSeen);
            StringBuilder sb = new StringBuilder();
            if (d.getWindow() != null) {
                texts(d.getWindow().getDecorView(), sb);
            }
            System.out.println("dialog: " + d.getClass().getSimpleName() + sb);
        }
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            sb.append(" [").append(id).append(id.isEmpty() ? "" : ": ").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
