/*
 * Launches the app under Robolectric the way the launcher would and prints what it shows: the
 * application and activity classes, the view tree, JS modules and events, notifications and portal
 * requests. main runs the JUnit test on a daemon thread, prints any failures, and turns a failed
 * run into an exception. A URL from the encp.url property, or from main's first argument, turns
 * the launch intent into an ACTION_VIEW deep link.
 */
package net.galretro.encp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.runtime.ReactHostImpl;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import portalserver.PortalServer;

/**
 * "Start the app": runs it under Robolectric as Android does (the Application from the manifest, then the launcher
 * activity, with an optional deep-link URL as its intent) and prints what it shows.
 * Not matched by surefire's default includes; run it with `mvn -q test-compile exec:java [-Dencp.url=URL]`
 * or `mvn -q test -Dtest=Start [-Dencp.url=URL]`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws ClassNotFoundException {
        // The app's https origins go to the portal server stand-in (stubs/portalserver), as in the tests.
        PortalServer portal = Harness.portal();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity; its class is loaded by name below, so
        // whatever the manifest declares is the one started.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String url = System.getProperty("encp.url");
        // An empty property counts as absent, and the plain launcher intent is kept.
        if (url != null && !url.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; idling the looper
        // afterwards runs what those callbacks posted.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity:    " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView(), 0);
        ReactHostImpl host = ((NativeApplication) app).reactHost;
        // Both null checks guard the JS part of the printout; without them it is skipped.
        if (host != null && host.j != null) {
            System.out.println("JS modules:  " + host.j.modules.keySet());
            for (ReactApplicationContext.JsEvent event : host.c().emittedEvents) {
                System.out.println("event to JS: " + event.name() + " " + event.data());
            }
        }
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (PortalServer.Request request : portal.requests) {
            System.out.println("portal request: " + request);
        }
        // Runs the activity's pause, stop and destroy callbacks before the test ends.
        controller.pause().stop().destroy();
    }

    /**
     * Prints one line per view, indented two spaces per level, with its id entry name and any
     * TextView text, then recurses depth-first through the children in order.
     */
    private static void dump(View view, int depth) {
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                Resources res = view.getResources();
                line.append(" id=").append(res.getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                line.append(String.format(" id=0x%08x", view.getId()));
            }
        }
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        // Sets the default only when the command line did not give one.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0) {
            System.setProperty("encp.url", args[0]);
        }
        // Robolectric's main thread inherits the daemon flag of the thread that starts it: a daemon lets the JVM exit.
        Result[] result = new Result[1];
        // The one-element array lets the lambda hand the Result back; join makes it readable here.
        Thread runner = new Thread(() -> result[0] = new JUnitCore().run(Start.class), "robolectric-start");
        runner.setDaemon(true);
        runner.start();
        runner.join();
        // Failures go to stderr before the summary line; an unsuccessful run then throws, so the
        // process ends with an error.
        for (Failure failure : result[0].getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getTrace());
        }
        System.out.println(result[0].wasSuccessful() ? "started OK" : "start FAILED");
        if (!result[0].wasSuccessful()) {
            throw new IllegalStateException("the app did not start under Robolectric");
        }
    }
}
