/*
 * Drives the app's push handling end to end under Robolectric. Each test first launches the home
 * activity until a push token is stored, then hands intents to the messaging service that the
 * manifest resolves for MESSAGING_EVENT. Results are read from three places: notifications in the
 * shadow NotificationManager, the encpPushRefresh events emitted toward JS, and the PortalServer's
 * recorded requests together with the encp_receipts preferences that keep unsent delivery
 * receipts. deliver idles the main looper and waits on DeliveryStore.executor before returning, so
 * every assertion sees the work the service queued.
 */
package net.galretro.encp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import app.listeners.DeliveryStore;

import com.facebook.react.bridge.ReactApplicationContext.JsEvent;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import portalserver.PortalServer;

/** Pushes delivered as the push service does: to the service the manifest declares, through the Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Recreated by launch before every test; the application is cast to NativeApplication so
     * refreshEvents can reach reactHost.
     */
    NativeApplication app;
    NotificationManager nm;
    PortalServer portal;

    @Before
    public void launch() throws Exception {
        portal = Harness.portal();
        app = (NativeApplication) RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        // Granted up front so messages post notifications; the permission test denies it again
        // before signing in.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(NativeHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The launcher stores the install's push token once Firebase hands it back.
        for (int i = 0; i < 500 && app.getSharedPreferences("encp_push", 0).getString("token", null) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(app.getSharedPreferences("encp_push", 0).getString("token", null));
    }

    /** Starts the messaging service the manifest declares for MESSAGING_EVENT with this intent, then waits for receipts. */
    void deliver(Intent intent) throws Exception {
        // Pins the intent to the app's package before its component is set below.
        intent.setPackage(app.getPackageName());
        // Resolving through the package manager makes the test fail if the manifest stops
        // declaring ENCPMessagingService for this action, instead of silently starting the class
        // directly.
        ComponentName declared = app.getPackageManager()
                .resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0)
                .serviceInfo.getComponentName();
        assertEquals(ENCPMessagingService.class.getName(), declared.getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand, which is how the
        // intent reaches the service.
        Robolectric.buildService(ENCPMessagingService.class, intent.setComponent(declared)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Waiting on an empty task's Future returns only once the executor has taken it up, so the
        // receipt and server work the service queued is visible to the assertions.
        DeliveryStore.executor.submit(() -> {}).get();
    }

    void push(String... keyValues) throws Exception {
        Bundle extras = new Bundle();
        // Arguments come as key, value pairs stored as string extras; an odd count makes
        // keyValues[i + 1] run past the end and throw.
        for (int i = 0; i < keyValues.length; i += 2) extras.putString(keyValues[i], keyValues[i + 1]);
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras));
    }

    List<Map<String, Object>> refreshEvents() {
        // Keeps only encpPushRefresh events, in emission order, and turns each payload into a
        // HashMap so it compares equal to a Map.of.
        return app.reactHost.c().emittedEvents.stream().filter(e -> e.name().equals("encpPushRefresh"))
                .map(JsEvent::data).map(d -> ((ReadableMap) d).toHashMap()).collect(Collectors.toList());
    }

    Map<String, ?> receipts() {
        // Maps each kept delivery id to its user id; empty means every receipt was settled with
        // the server.
        return app.getSharedPreferences("encp_receipts", 0).getAll();
    }

    @Test
    public void newTokenIsStoredAndJsIsTold() throws Exception {
        // A NEW_TOKEN intent replaces the token stored at launch and emits one refresh with an
        // empty path and tokenChanged true.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-2"));
        assertEquals("fcm-token-2", app.getSharedPreferences("encp_push", 0).getString("token", null));
        assertEquals(List.of(Map.of("path", "", "tokenChanged", true)), refreshEvents());
    }

    @Test
    public void messagePostsNotificationWhoseTapOpensTheHomeOnItsPath() throws Exception {
        Harness.signIn();
        String id = UUID.randomUUID().toString();
        // Registering the delivery for u-1001, the user Harness.signIn() signs in, lets the server
        // accept its receipt.
        portal.deliveries.put(id, "u-1001");
        push("user_id", "u-1001", "delivery_id", id, "title", "Tagihan baru", "body", "Invoice #7 terbit", "url", "/billing");

        assertEquals(List.of(Map.of("path", "", "tokenChanged", false)), refreshEvents());
        assertTrue(portal.received.contains(id));
        // A receipt the server accepted is not kept locally.
        assertTrue(receipts().isEmpty());
        // The notification's tag is the delivery id and its id is the tag's hashCode, so it is
        // looked up the same way.
        Notification n = shadowOf(nm).getNotification(id, id.hashCode());
        assertEquals("encp_alerts_v2", n.getChannelId());
        assertEquals(2131230857, n.getSmallIcon().getResId());
        assertEquals(app.getColor(2131099709), n.color);
        assertEquals("Tagihan baru", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Invoice #7 terbit", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap: the content intent starts the home screen, which takes up the path.
        n.contentIntent.send();
        // The tap carries delivery_id and user_id back; building the home activity from it stores
        // the url as pending_path in encp_native.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeHomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getStringExtra("delivery_id"));
        assertEquals("u-1001", tap.getStringExtra("user_id"));
        Robolectric.buildActivity(NativeHomeActivity.class, tap).setup();
        assertEquals("/billing", app.getSharedPreferences("encp_native", 0).getString("pending_path", null));
    }

    @Test
    public void notificationTextAndTagFallBackInOrder() throws Exception {
        Harness.signIn();
        // The notification part wins over the data's title and body.
        push("user_id", "u-1001", "gcm.notification.title", "Dari notifikasi", "gcm.notification.body", "Isi",
                "title", "Dari data", "google.message_id", "m-1");
        // With no delivery_id, google.message_id supplies the tag.
        Notification n = shadowOf(nm).getNotification("m-1", "m-1".hashCode());
        assertEquals("Dari notifikasi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Neither: the defaults; no delivery_id nor google.message_id: message_id is the tag.
        push("user_id", "u-1001", "message_id", "m-2");
        n = shadowOf(nm).getNotification("m-2", "m-2".hashCode());
        assertEquals("Tarvo Portal", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ada pembaruan pada akun Anda.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No id at all: a random tag still posts it.
        push("body", "tanpa id");
        // All three stay posted because each has its own tag; the randomly tagged one cannot be
        // looked up, only counted.
        assertEquals(3, shadowOf(nm).size());
    }

    @Test
    public void messageForAnotherUserIsDroppedWhole() throws Exception {
        Harness.signIn();
        // user_id differs from the signed-in user, so nothing is posted, stored, emitted or sent
        // to the server.
        push("user_id", "u-2002", "delivery_id", UUID.randomUUID().toString(), "title", "Bukan untukmu");
        assertEquals(0, shadowOf(nm).size());
        assertTrue(receipts().isEmpty());
        assertTrue(refreshEvents().isEmpty());
        assertEquals(0, portal.requests.size());
    }

    @Test
    public void withoutNotificationPermissionTheReceiptIsStillKept() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Harness.signIn();
        String id = UUID.randomUUID().toString();
        portal.deliveries.put(id, "u-1001");
        // The permission was denied, so only the notification is skipped; the server receipt and
        // the JS refresh still happen.
        push("user_id", "u-1001", "delivery_id", id);
        assertEquals(0, shadowOf(nm).size());
        assertTrue(portal.received.contains(id));
        assertEquals(1, refreshEvents().size());
    }

    @Test
    public void clearCancelsWhatWasPostedUpToBeforeMs() throws Exception {
        Harness.signIn();
        push("user_id", "u-1001", "delivery_id", UUID.randomUUID().toString());
        // The first notification's post time becomes the cutoff; the second of clock time makes
        // the later one's post time strictly greater.
        long before = nm.getActiveNotifications()[0].getPostTime();
        SystemClock.sleep(1000);
        String later = UUID.randomUUID().toString();
        push("user_id", "u-1001", "delivery_id", later);

        // A before_ms that does not parse cancels nothing yet still counts as a refresh: three
        // events from two messages and this clear.
        push("user_id", "u-1001", "action", "clear_notifications", "before_ms", "bad");
        assertEquals(2, shadowOf(nm).size());
        assertEquals(3, refreshEvents().size());
        // Without the user, or for another one, nothing happens.
        push("action", "clear_notifications", "before_ms", String.valueOf(before));
        push("user_id", "u-2002", "action", "clear_notifications", "before_ms", String.valueOf(before));
        assertEquals(2, shadowOf(nm).size());
        assertEquals(3, refreshEvents().size());

        // With the matching user and a valid cutoff, only notifications posted at or before it are
        // cancelled: the first goes, the later one stays, and a fourth refresh follows.
        push("user_id", "u-1001", "action", "clear_notifications", "before_ms", String.valueOf(before));
        assertEquals(1, shadowOf(nm).size());
        assertNotNull(shadowOf(nm).getNotification(later, later.hashCode()));
        assertEquals(4, refreshEvents().size());
    }

    @Test
    public void receiptsSyncForTheSignedInUserAndDropOnlySettledOnes() throws Exception {
        // Receipt path per delivery id; forcedStatus, last and count are keyed by this exact
        // string.
        String pathFmt = "/api/notifications/deliveries/%s/received";
        // A receipt of u-2002 that the server could not take stays behind when u-1001 signs in.
        Harness.signIn("u-2002", "android_refresh");
        String other = UUID.randomUUID().toString();
        // The forced 500 keeps this receipt locally under u-2002.
        portal.forcedStatus.put(String.format(pathFmt, other), 500);
        push("user_id", "u-2002", "delivery_id", other);
        assertTrue(receipts().containsKey(other));

        PortalServer.Session session = Harness.signIn();
        String known = UUID.randomUUID().toString(), unknown = UUID.randomUUID().toString(), failing = UUID.randomUUID().toString();
        portal.deliveries.put(known, "u-1001");
        portal.deliveries.put(failing, "u-1001");
        portal.forcedStatus.put(String.format(pathFmt, failing), 500);
        push("user_id", "u-1001", "delivery_id", failing);
        push("user_id", "u-1001", "delivery_id", unknown);
        push("user_id", "u-1001", "delivery_id", known);
        // An unknown delivery gets 404 and its receipt is dropped, not kept; only the 500 one
        // stays, as the map check next shows.
        assertEquals(404, portal.last(String.format(pathFmt, unknown)).status);
        assertTrue(portal.received.contains(known));
        assertEquals(Map.of(other, "u-2002", failing, "u-1001"), receipts());
        // Posts for the other user's receipt so far; this count must not grow on the next sync.
        int otherPosts = portal.count(String.format(pathFmt, other));

        // The next sync retries the kept one of this user, never the other user's.
        portal.forcedStatus.clear();
        String next = UUID.randomUUID().toString();
        portal.deliveries.put(next, "u-1001");
        // This push syncs again: the kept receipt of u-1001 is resent with the current session's
        // cookie, while u-2002's entry is left alone.
        push("user_id", "u-1001", "delivery_id", next);
        assertTrue(portal.received.contains(failing));
        assertEquals(Map.of(other, "u-2002"), receipts());
        assertEquals(otherPosts, portal.count(String.format(pathFmt, other)));
        assertEquals("encp_token=" + session.accessToken, portal.last(String.format(pathFmt, failing)).header("cookie"));
    }

    @Test
    public void channelIsNamedInTheStoredLanguageEachTime() throws Exception {
        // Before any stored language the channel carries its default name; each later message
        // renames it from the language in encp_preferences.
        assertEquals("Notifikasi layanan TARVO", nm.getNotificationChannel("encp_alerts_v2").getName().toString());
        app.getSharedPreferences("encp_preferences", 0).edit().putString("language", "en").commit();
        push("title", "a");
        assertEquals("TARVO service alerts", nm.getNotificationChannel("encp_alerts_v2").getName().toString());
        app.getSharedPreferences("encp_preferences", 0).edit().putString("language", "zh").commit();
        push("title", "b");
        assertEquals("TARVO 服务通知", nm.getNotificationChannel("encp_alerts_v2").getName().toString());
    }
}
