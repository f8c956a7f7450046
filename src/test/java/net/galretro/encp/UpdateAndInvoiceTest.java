/*
 * Exercises the home screen's Play in-app update flow and the native module's saveInvoice under
 * Robolectric. Update tests control what the check sees through UpdateService.offeredUpdate, which
 * is reset before and after each test, and report install status as broadcasts on
 * ListenerRegistry.ACTION. Outcomes are read from the latest AlertDialog and from the activity's
 * IntentSender and for-result requests. Invoice tests sign in, call saveInvoice on the ENCPNative
 * module held by the React host, answer the CreateDocument picker, and compare the written bytes
 * with the PDF the PortalServer served.
 */
package net.galretro.encp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import app.listeners.SessionStore;

import com.facebook.react.bridge.Promise;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import portalserver.PortalServer;

import update.ListenerRegistry;
import update.UpdateService;

/** The Play update check (home screen and checkUpdate) and saveInvoice. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndInvoiceTest {
    /**
     * The exact text shown when the check finds no update; compared verbatim with the dialog's
     * message.
     */
    static final String NO_UPDATE = "Google Play belum menawarkan pembaruan untuk pemasangan ini. Periksa halaman resmi untuk versi yang tersedia.";
    /**
     * Server path of invoice 42's PDF, used to find, count and hold that download.
     */
    static final String PDF = "/api/billing/invoices/42/pdf";
    PortalServer portal;
    NativeApplication app;
    ActivityController<NativeHomeActivity> controller;
    NativeHomeActivity home;

    @Before
    public void start() {
        // The Play update component is one per process; each test is a new process here.
        update.UpdateComponentHolder.instance = null;
        // Cleared so no offer from an earlier test reaches this one's check.
        UpdateService.offeredUpdate = null;
        portal = Harness.portal();
        app = (NativeApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void noOffer() {
        UpdateService.offeredUpdate = null;
    }

    void launch() {
        controller = Robolectric.buildActivity(NativeHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        home = controller.get();
        // Idling after setup runs what the resume posted, including the automatic update check.
        ShadowLooper.idleMainLooper();
    }

    /** Calls the module's method as the JS does; runs the main looper until the promise settles. */
    Promise call(Consumer<Promise> method) throws InterruptedException {
        // Harness.settle runs the main looper for up to 5 s; the tests then read resolved, value,
        // code and message from the returned promise.
        Promise p = new Promise();
        method.accept(p);
        assertTrue("promise did not settle", Harness.settle(p, 5000));
        return p;
    }

    ENCPNativeModule module() {
        return (ENCPNativeModule) app.reactHost.j.modules.get("ENCPNative");
    }

    Promise checkUpdate() throws InterruptedException {
        return call(module()::checkUpdate);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    void offer(int availability, int installStatus) {
        // Builds the result the update check will report, with a PendingIntent for the flow;
        // PendingIntent.getActivity requires a mutability flag on recent Android versions, hence
        // FLAG_IMMUTABLE.
        UpdateService.offeredUpdate = new E4.a(availability, installStatus,
                PendingIntent.getActivity(app, 0, new Intent("com.google.android.play.UPDATE_FLOW"), PendingIntent.FLAG_IMMUTABLE));
    }

    void installStatus(int status) {
        // The home screen's registered listener reacts to this broadcast once the looper idles.
        app.sendBroadcast(new Intent(ListenerRegistry.ACTION).putExtra("install.status", status));
        ShadowLooper.idleMainLooper();
    }

    // ---- update check ----

    @Test
    public void manualCheckWithoutUpdateSaysSo() throws Exception {
        launch();
        Promise p = checkUpdate();
        assertTrue(p.resolved);
        assertEquals(NO_UPDATE, shadowOf(dialog()).getMessage().toString());
    }

    /** The home screen checks on every resume, but records and acts on a check only once a day. */
    @Test
    public void automaticCheckIsDueOnceADayAndStartsAnOfferedUpdate() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("encp_native", 0);
        // A check an hour ago is less than a day old, so the first launch neither records a time
        // nor starts the flow.
        long hourAgo = System.currentTimeMillis() - 3600_000L;
        prefs.edit().putLong("update_checked", hourAgo).commit();
        offer(2, 0);
        launch();
        assertNull(shadowOf(home).getLastIntentSenderRequest());
        // Moved back by more than a day, the next resume is due: it records a fresh time and
        // starts the offered flow's IntentSender.
        prefs.edit().putLong("update_checked", hourAgo - 24 * 3600_000L).commit();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getLong("update_checked", 0) > hourAgo);
        ShadowActivity.IntentSenderRequest first = shadowOf(home).getLastIntentSenderRequest();
        assertEquals(9264, first.requestCode);
        // Declined; the user's own check later gets a new update info and starts the flow again.
        assertTrue(checkUpdate().resolved);
        // A different request object shows that the manual check started the flow anew, and no
        // dialog is shown when the flow starts.
        assertNotSame(first, shadowOf(home).getLastIntentSenderRequest());
        assertNull(dialog());
    }

    @Test
    public void downloadedUpdateAsksToInstallOrWait() throws Exception {
        launch();
        offer(2, 11);
        // Captures INFO logs of the PlayCore tag so that the completeUpdate call can be seen.
        ShadowLog.setLoggable("PlayCore", Log.INFO);
        installStatus(11);
        assertEquals("Pembaruan siap dipasang", shadowOf(dialog()).getTitle().toString());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.endsWith("onCompleteUpdate")));
        // "Nanti" closes it; the next status report asks again.
        installStatus(11);
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        // Reset so that dialog() below can only return one shown by the third status report.
        ShadowAlertDialog.reset();
        installStatus(11);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void failedCheckOffersWebsiteAndStore() throws Exception {
        launch();
        // A device without the Play Store: no service connection.
        home.appUpdateHelper.appUpdateManager.service.binder = null;
        checkUpdate();
        AlertDialog d = dialog();
        assertEquals("Pembaruan aplikasi", shadowOf(d).getTitle().toString());
        // Each click starts one activity, read in order from the shadow's queue: neutral opens the
        // website, positive the store listing.
        click(d, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("https://www.vendor.example/", shadowOf(home).getNextStartedActivity().getDataString());
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.vendorapp", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void checkUpdateNeedsTheHomeScreenAndDestroyUnregisters() throws Exception {
        launch();
        controller.pause().stop().destroy();
        // After destroy, checkUpdate rejects with E_ACTIVITY, and a status broadcast no longer
        // shows any dialog.
        assertEquals("E_ACTIVITY", checkUpdate().code);
        ShadowAlertDialog.reset();
        installStatus(11);
        assertNull(dialog());
    }

    // ---- saveInvoice ----

    Promise saveInvoice(String id) {
        Promise p = new Promise();
        module().saveInvoice(id, p);
        return p;
    }

    /** Waits for the save picker (CreateDocument) that the finished download opens. */
    ShadowActivity.IntentForResult picker() throws InterruptedException {
        // The picker opens only after the download finishes, so this polls for it instead of
        // reading it at once.
        PortalScreenTest.await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void savedInvoiceGoesToThePickedDocument() throws Exception {
        Harness.signIn();
        launch();
        Promise p = saveInvoice("42");
        ShadowActivity.IntentForResult picker = picker();
        assertEquals("invoice-42.pdf", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        PortalServer.Request download = portal.last(PDF);
        // The download carries the session token as the encp_token cookie.
        assertEquals("encp_token=" + new SessionStore(app).getToken(), download.header("Cookie"));
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Ainvoice-42.pdf");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Writes to this document URI land in memory so they can be compared with the served
        // bytes.
        shadowOf(app.getContentResolver()).registerOutputStream(document, written);
        // RESULT_OK with the document URI lets the module write the downloaded bytes and resolve
        // true.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertTrue(Harness.settle(p, 5000));
        assertEquals(Boolean.TRUE, p.value);
        assertArrayEquals(download.response, written.toByteArray());
        assertEquals("PDF invoice berhasil disimpan.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerCancelledResolvesFalse() throws Exception {
        Harness.signIn();
        launch();
        Promise p = saveInvoice("42");
        shadowOf(home).receiveResult(picker().intent, Activity.RESULT_CANCELED, null);
        assertTrue(Harness.settle(p, 5000));
        assertEquals(Boolean.FALSE, p.value);
    }

    @Test
    public void invoiceIdOutsideThePolicyOrNoSessionIsRejected() throws Exception {
        launch();
        // A leading zero fails the id check even with no session, so the policy is checked first;
        // a valid id then fails with E_SESSION because this test never signs in.
        assertEquals("E_POLICY", call(p -> module().saveInvoice("042", p)).code);
        assertEquals("E_SESSION", call(p -> module().saveInvoice("42", p)).code);
    }

    /** One download at a time; the screen going away rejects the pending one. */
    @Test
    public void secondSaveIsBusyAndDestroyRejectsThePending() throws Exception {
        Harness.signIn();
        launch();
        Promise first = saveInvoice("42");
        // Waiting for the picker ensures the first save is still pending when the second one
        // arrives.
        picker();
        assertEquals("E_BUSY", call(p -> module().saveInvoice("41", p)).code);
        controller.pause().stop().destroy();
        assertTrue(Harness.settle(first, 5000));
        assertEquals("E_ACTIVITY Unduhan dibatalkan.", first.code + " " + first.message);
    }

    @Test
    public void failedDownloadRejectsPdf() throws Exception {
        Harness.signIn();
        launch();
        // Invoice 77 is another customer's: the server answers 404.
        Promise p = call(m -> module().saveInvoice("77", m));
        assertEquals("E_PDF PDF belum diunduh. Periksa koneksi lalu coba kembali.", p.code + " " + p.message);
    }

    /** The download held at the server while the user cancels it, or while the session changes. */
    Promise heldDownload(Runnable meanwhile) throws InterruptedException {
        Harness.signIn();
        // The latch keeps the server from answering the PDF request until meanwhile has run.
        CountDownLatch held = new CountDownLatch(1);
        portal.hold.put(PDF, held);
        launch();
        Promise p = saveInvoice("42");
        // Polls until the request has reached the server, so meanwhile acts during the download,
        // not before it.
        PortalScreenTest.await(() -> portal.count(PDF) == 1);
        meanwhile.run();
        held.countDown();
        assertTrue(Harness.settle(p, 5000));
        return p;
    }

    @Test
    public void downloadCancelledInTheDialogResolvesFalse() throws Exception {
        // The negative button of the dialog open during the download cancels it, and the save
        // resolves false.
        assertEquals(Boolean.FALSE, heldDownload(() -> click(dialog(), AlertDialog.BUTTON_NEGATIVE)).value);
    }

    @Test
    public void sessionChangedDuringTheDownloadRejectsPdf() throws Exception {
        // Signing in as another user mid-download makes the finished download reject with E_PDF.
        assertEquals("E_PDF", heldDownload(() -> Harness.signIn("u-2002", "android_refresh")).code);
    }
}
