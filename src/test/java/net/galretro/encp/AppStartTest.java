/*
 * Robolectric tests that start the app through its manifest launcher entry and check what startup
 * wires up, how deep links and notification extras become a pending portal path and a JS refresh
 * event, how the home activity forwards lifecycle, keys and results to the React host, and that
 * only the last stopping activity locks a biometric session. The helpers share the one Robolectric
 * application: launch builds and resumes the home, await polls for background results, events
 * reads what the host emitted to JS, and pendingPath reads the saved path preference.
 */
package net.galretro.encp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.listeners.DeliveryStore;
import app.listeners.SalesReportWriter;

import biometric.BiometricChecker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.runtime.ReactHostImpl;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import portalserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the home activity from the real launcher intent so the manifest's launcher entry is
     * exercised, then drains the main looper so work posted during create and resume has run
     * before the test looks.
     */
    ActivityController<NativeHomeActivity> launch(Intent extra) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // FILL_IN_ACTION and FILL_IN_DATA let the extra intent overwrite the launcher's action and
        // data, which fillIn would otherwise keep.
        if (extra != null) launch.fillIn(extra, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
        if (extra != null && extra.getExtras() != null) launch.putExtras(extra.getExtras());
        ActivityController<NativeHomeActivity> home = Robolectric.buildActivity(NativeHomeActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
     * results posted back from background threads are delivered; the final assert fails the test
     * on timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    ReactHostImpl host() {
        return ((NativeApplication) app).reactHost;
    }

    /**
     * Payloads are compared as String.valueOf text, so a map payload reads like "{path=/billing,
     * tokenChanged=false}" and a null payload as "null".
     */
    List<String> events(String name) {
        return host().c().emittedEvents.stream().filter(e -> e.name().equals(name))
                .map(e -> String.valueOf(e.data()))
                .collect(Collectors.toList());
    }

    /**
     * Null means no path has been saved in the "encp_native" preferences.
     */
    String pendingPath() {
        return app.getSharedPreferences("encp_native", 0).getString("pending_path", null);
    }

    @Test
    public void applicationStartsAndLauncherActivityOpens() throws Exception {
        assertTrue("application is " + app.getClass(), app instanceof NativeApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        assertEquals(NativeHomeActivity.class.getName(), launch.getComponent().getClassName());

        // launch(null) already resumes the activity, so the checks below see the state after
        // onResume.
        NativeHomeActivity activity = launch(null).get();
        assertFalse(activity.isFinishing());
        // The host built the app's packages: ENCPNative is there for JS, its refresh receiver registered.
        assertTrue(host().j.modules.containsKey("ENCPNative"));
        assertEquals("Notifikasi layanan TARVO",
                app.getSystemService(NotificationManager.class).getNotificationChannel("encp_alerts_v2").getName().toString());
        assertNotNull(activity.pdfPickerLauncher);
        // The push token Firebase hands back is kept; the update check ran on resume.
        await(() -> FirebaseMessaging.m != null
                && FirebaseMessaging.m.equals(app.getSharedPreferences("encp_push", 0).getString("token", null)));
        // update_checked stays 0 until the update check has written it.
        await(() -> app.getSharedPreferences("encp_native", 0).getLong("update_checked", 0) > 0);
    }

    @Test
    public void startCommandPrintsWhatTheAppShows() throws Exception {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // The property and System.out are restored in finally so a failing launch cannot leak them
        // into other tests.
        System.setProperty("encp.url", "https://portal.example/billing");
        try {
            System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
            new Start().launch();
        } finally {
            System.setOut(out);
            System.clearProperty("encp.url");
        }
        String shown = printed.toString("UTF-8");
        assertTrue(shown, shown.contains("activity:    " + NativeHomeActivity.class.getName()));
        // (?s) lets .* cross line breaks, so the module list may sit anywhere after its label.
        assertTrue(shown, shown.matches("(?s).*JS modules: .*ENCPNative.*"));
        assertTrue(shown, shown.contains("event to JS: encpPushRefresh {path=/billing, tokenChanged=false}"));
    }

    @Test
    public void deepLinkAndNotificationTapHandOnTheirPath() throws Exception {
        PortalServer portal = Harness.portal();
        Harness.signIn();
        String id = UUID.randomUUID().toString();
        // Registers a fresh delivery id under user u-1001 so the check at the end cannot pass on
        // an id from another test.
        portal.deliveries.put(id, "u-1001");
        // Android routes a portal link to the home by the manifest alone; other hosts reach nothing of the app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/billing?tab=2#top"))
                .addCategory(Intent.CATEGORY_BROWSABLE).putExtra("delivery_id", id).putExtra("user_id", "u-1001");
        // The handling activity is looked up through the package manager rather than named, so the
        // manifest's intent filter is what is tested.
        ResolveInfo resolved = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertTrue(app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://evil.example/billing")).addCategory(Intent.CATEGORY_BROWSABLE), 0).isEmpty());
        ActivityController<NativeHomeActivity> home = Robolectric.buildActivity(NativeHomeActivity.class,
                link.setClassName(app, resolved.activityInfo.name)).setup();
        // Only the path is kept: the query and fragment of the link are dropped.
        assertEquals("/billing", pendingPath());
        assertEquals(List.of("{path=/billing, tokenChanged=false}"), events("encpPushRefresh"));
        // Blocks on an empty task on DeliveryStore.executor before the portal is checked for the
        // delivery id.
        DeliveryStore.executor.submit(() -> {}).get();
        assertTrue(portal.received.contains(id));

        home.newIntent(new Intent().putExtra("url", "/notifications"));
        ShadowLooper.idleMainLooper();
        assertEquals("/notifications", pendingPath());
        // The second refresh event, index 1, carries the path from the notification extra.
        assertEquals("{path=/notifications, tokenChanged=false}", events("encpPushRefresh").get(1));

        home.newIntent(new Intent().putExtra("show_native_home", true));
        // The flag alone, with no url extra, still writes a pending path.
        assertEquals("/__native-home", pendingPath());
    }

    @Test
    public void linksOffThePortalOrItsAllowlistChangeNothing() throws Exception {
        ActivityController<NativeHomeActivity> home = launch(null);
        // Rejected in turn: another host, plain http, a scheme-relative link, a path off the
        // allowlist and a path containing a space.
        for (String url : new String[] {"https://evil.example/billing", "http://portal.example/billing",
                "//evil.example/billing", "/admin", "https://portal.example/bil ling"}) {
            home.newIntent(new Intent().putExtra("url", url));
        }
        ShadowLooper.idleMainLooper();
        assertNull(pendingPath());
        assertTrue(events("encpPushRefresh").isEmpty());
        // Only /sales keeps its query.
        String sales = "/sales?lead=" + UUID.randomUUID();
        home.newIntent(new Intent().putExtra("url", sales));
        assertEquals(sales, pendingPath());
    }

    @Test
    public void lifecycleKeysAndResultsReachTheReactHost() throws Exception {
        ActivityController<NativeHomeActivity> home = launch(null);
        NativeHomeActivity activity = home.get();
        ReactApplicationContext context = host().c();
        assertEquals(LifecycleState.RESUMED, host().o.state);
        assertEquals(LifecycleState.RESUMED, context.lifecycleState);
        assertSame(activity, context.getCurrentActivity());

        // Back is handed to JS as a hardwareBackPress event with no payload, and the activity does
        // not finish.
        activity.onBackPressed();
        assertEquals(List.of("null"), events("hardwareBackPress"));
        assertFalse(activity.isFinishing());
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("encp://auth-complete?request_id=1")));
        assertEquals(List.of("{url=encp://auth-complete?request_id=1}"), events("url"));
        // Switching the qualifiers to night mode and replaying the configuration change must emit
        // one appearanceChanged event with dark.
        RuntimeEnvironment.setQualifiers("+night");
        home.configurationChange();
        assertEquals(List.of("{colorScheme=dark}"), events("appearanceChanged"));
        home.windowFocusChanged(false);
        assertFalse(context.windowFocus);
        home.userLeaving();
        // The request code and result code -1, RESULT_OK, appear in the recorded activity events
        // after the new intent and the leave hint, in call order.
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW), 9264);
        shadowOf(activity).receiveResult(new Intent(Intent.ACTION_VIEW), -1, null);
        assertEquals(List.of("onNewIntent android.intent.action.VIEW", "onUserLeaveHint", "onActivityResult 9264 -1"),
                context.activityEvents);

        // A permission result waits for the next resume while the host is paused.
        home.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, context.lifecycleState);
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"}, new int[] {0});
        assertNull(activity.getReactDelegate().lastPermissionResult);
        home.resume();
        assertEquals(7, activity.getReactDelegate().lastPermissionResult.requestCode);

        // After destroy both the host state and the context are back at BEFORE_CREATE.
        home.pause().stop().destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, host().o.state);
        assertEquals(LifecycleState.BEFORE_CREATE, context.lifecycleState);
        assertNull(host().b());
    }

    @Test
    public void onlyTheLastActivityStopLocksTheSession() throws Exception {
        Harness.portal();
        Harness.signIn();
        ActivityController<NativeHomeActivity> home = launch(null);
        BiometricChecker.enrolled = true;
        BiometricChecker.promptSucceeds = true;
        ENCPNativeModule module = (ENCPNativeModule) host().j.modules.get("ENCPNative");
        assertTrue(NativeModuleTest.call(p -> module.setBiometric(true, p)).resolved);

        // Another activity comes up before this one stops: the app stays in the foreground, unlocked.
        home.pause();
        // The second activity starts while the first is only paused, so the app never has zero
        // started activities during the handover.
        ActivityController<NativeHomeActivity> next = Robolectric.buildActivity(NativeHomeActivity.class).setup();
        home.stop();
        ShadowLooper.idleMainLooper();
        assertFalse(SalesReportWriter.isLocked(app));
        // Stopping the last activity and then idling lets the lock run.
        next.pause().stop();
        ShadowLooper.idleMainLooper();
        assertTrue(SalesReportWriter.isLocked(app));
    }
}
