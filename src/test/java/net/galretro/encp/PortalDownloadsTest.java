/*
 * Drives the app's document downloads end to end against a local portal server under Robolectric.
 * A signed-in billing page either follows a document URL or hands it to the WebView's download
 * listener. The app then fetches the document behind a progress dialog into a cache directory for
 * its type, opens a create-document picker and copies the bytes to the picked document. The
 * helpers share the PortalScreenTest harness and the portal field that signedIn sets, so signedIn
 * must run before served or hold. Each test checks the saved bytes against the server's last
 * answer, the per-type busy flags, the toast and dialog texts, and that the cache directory ends
 * up empty.
 */
package net.galretro.encp;

import static net.galretro.encp.PortalScreenTest.ORIGIN;
import static net.galretro.encp.PortalScreenTest.await;
import static net.galretro.encp.PortalScreenTest.client;
import static net.galretro.encp.PortalScreenTest.idle;
import static net.galretro.encp.PortalScreenTest.link;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.listeners.SessionStore;

import bridge.ActivityHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portalserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PortalDownloadsTest {
    /**
     * SLA is a format string whose %s takes a device id, so a test can check that the id reaches
     * the suggested file name.
     */
    static final String INVOICE = ORIGIN + "/api/billing/invoices/42/pdf";
    static final String QUOTATION = ORIGIN + "/api/sales/quotations/15/pdf";
    static final String SLA = ORIGIN + "/api/monitoring/reports/sla?device=%s&period=2026-11";
    static final String SALES = ORIGIN + "/api/sales/reports/export?period=2026-12";

    /**
     * Only signedIn sets this; served, hold and the failure tests use its recorded answers and its
     * per-path controls.
     */
    PortalServer portal;

    @After
    public void settleRenewals() throws InterruptedException {
        // renewalRunning is static, so a renewal still running after one test would reach the next
        // test's session state.
        await(() -> !SessionStore.renewalRunning);
    }

    /** Signed in, on the billing page of the native portal. */
    MainActivity signedIn(String user) {
        // The server is built first, so the sign-in and the page load go to it.
        portal = Harness.portal();
        Harness.signIn(user, "android_refresh");
        MainActivity a = PortalScreenTest.open("/billing", false);
        PortalScreenTest.page(a, ORIGIN + "/billing");
        return a;
    }

    static void follow(MainActivity a, String url) {
        // True means the app takes the link over instead of letting the WebView load it.
        assertTrue(client(a).shouldOverrideUrlLoading(a.webView, link(url, true)));
    }

    static void download(MainActivity a, String url, String mime) {
        // Content length -1 means the size is unknown; the mime passed here is what the picker's
        // type is later checked against.
        shadowOf(a.webView).getDownloadListener().onDownloadStart(url, "Mozilla/5.0", "attachment", mime, -1);
    }

    /** Waits for the save picker the app opens. */
    static Intent picker(MainActivity a) throws InterruptedException {
        // The picker starts after background work, so this polls for it; get removes it, and a
        // later assertNull therefore only sees new starts.
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, intent.getAction());
        return intent;
    }

    /** The user picks a new document; returns the file behind it. */
    static File pick(MainActivity a, Intent picker) {
        // Naming the file after the suggested title keeps two picks in one test apart;
        // Uri.fromFile gives the app a file URI to write through its content resolver.
        File document = new File(a.getFilesDir(), "picked-" + picker.getStringExtra(Intent.EXTRA_TITLE));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        // Runs the main looper so the result is handled before the caller waits for the toast.
        idle();
        return document;
    }

    static void awaitToast(String text) throws InterruptedException {
        // Toasts come after background work, so the latest one is polled until it matches.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    byte[] served(String url) {
        // The query is dropped, so SALES is looked up as /api/sales/reports/export.
        return portal.last(Uri.parse(url).getPath()).response;
    }

    /** Holds the server's answer until the latch is released. */
    CountDownLatch hold(String url) {
        CountDownLatch latch = new CountDownLatch(1);
        // Count 1: a single countDown lets the held answer go.
        portal.hold.put(Uri.parse(url).getPath(), latch);
        return latch;
    }

    static boolean empty(File dir) {
        String[] names = dir.list();
        // list() gives null for a directory that was never made, and that counts as empty.
        return names == null || names.length == 0;
    }

    @Test
    public void anInvoiceLinkSavesThePdfTheServerSent() throws Exception {
        MainActivity a = signedIn("u-1001");
        follow(a, INVOICE);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The progress dialog is open while the fetch runs and is closed by the time the picker
        // opens.
        assertTrue(progress.isShowing());
        assertEquals("PDF invoice", shadowOf(progress).getTitle().toString());
        Intent picker = picker(a);
        assertEquals("application/pdf", picker.getType());
        // The title is built from the id in the path: invoices/42 gives invoice-42.pdf.
        assertEquals("invoice-42.pdf", picker.getStringExtra(Intent.EXTRA_TITLE));
        assertFalse(progress.isShowing());
        File saved = pick(a, picker);
        awaitToast("PDF invoice berhasil disimpan.");
        assertArrayEquals(served(INVOICE), Files.readAllBytes(saved.toPath()));
        assertTrue(empty(new File(a.getCacheDir(), "invoices")));
        assertFalse(a.invoiceDownloading);
    }

    @Test
    public void aDocumentThatFailsToCloseIsReportedNotSaved() throws Exception {
        MainActivity a = signedIn("u-1001");
        follow(a, INVOICE);
        Intent picker = picker(a);
        Uri document = Uri.parse("content://documents.example/document/invoice-42.pdf");
        // The write succeeds but close throws, so the app must treat a failed commit as a failed
        // save and still clear its cache.
        shadowOf(a.getContentResolver()).registerOutputStream(document, new ByteArrayOutputStream() {
            @Override public void close() throws IOException { throw new IOException("commit failed"); }
        });
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        awaitToast("PDF belum dapat disimpan. Silakan coba kembali.");
        assertFalse(a.invoiceDownloading);
        assertTrue(empty(new File(a.getCacheDir(), "invoices")));
    }

    @Test
    public void aQuotationDownloadSavesThePdfTheServerSent() throws Exception {
        MainActivity a = signedIn("u-1001");
        // Quotations also arrive through the download listener, not only as links.
        download(a, QUOTATION, "application/pdf");
        Intent picker = picker(a);
        assertEquals("penawaran-15.pdf", picker.getStringExtra(Intent.EXTRA_TITLE));
        File saved = pick(a, picker);
        awaitToast("PDF penawaran berhasil disimpan.");
        assertArrayEquals(served(QUOTATION), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aMonitoringReportLinkSavesThePdfUnderTheServersName() throws Exception {
        MainActivity a = signedIn("u-1001");
        String url = String.format(SLA, "r-7");
        follow(a, url);
        Intent picker = picker(a);
        // Device r-7 and the period query parameter both appear in the suggested name.
        assertEquals("laporan-sla-r-7-2026-11.pdf", picker.getStringExtra(Intent.EXTRA_TITLE));
        File saved = pick(a, picker);
        awaitToast("PDF SLA/MRTG berhasil disimpan.");
        assertArrayEquals(served(url), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aSalesReportDownloadSavesTheSpreadsheetTheServerSent() throws Exception {
        MainActivity a = signedIn("u-2002");
        download(a, SALES, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        Intent picker = picker(a);
        // The picker takes the mime that the download listener received.
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", picker.getType());
        File saved = pick(a, picker);
        awaitToast("Laporan Excel berhasil disimpan.");
        assertArrayEquals(served(SALES), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void oneDownloadOfATypeAtATime() throws Exception {
        MainActivity a = signedIn("u-1001");
        follow(a, INVOICE);
        // picker(a) removes the first picker, so the assertNull below only sees a second one.
        picker(a);
        follow(a, INVOICE);
        // A second request of the same type while the first is running gets the busy toast and no
        // new picker.
        assertEquals("PDF invoice sedang diunduh.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void cancellingTheProgressDialogEndsTheDownloadWithoutAPicker() throws Exception {
        MainActivity a = signedIn("u-1001");
        // Holding the answer before following keeps the fetch open while the dialog is cancelled.
        CountDownLatch answer = hold(INVOICE);
        follow(a, INVOICE);
        // Waiting for the request to reach the server makes the cancel land mid-fetch.
        await(() -> portal.count("/api/billing/invoices/42/pdf") == 1);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitToast("Unduhan dibatalkan.");
        // Released after the cancel, the late answer must open no picker and leave no cached file.
        answer.countDown();
        assertFalse(a.invoiceDownloading);
        assertFalse(progress.isShowing());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(empty(new File(a.getCacheDir(), "invoices")));
    }

    /** Waits for the failure dialog with this text. */
    static AlertDialog failure(String message) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void failuresShowTheMappedTextAndRetryStartsTheSameDownload() throws Exception {
        MainActivity a = signedIn("u-1001");
        // A forced 401 gives the session-ended text; clearing it before Retry lets the same
        // download succeed the second time.
        portal.forcedStatus.put("/api/billing/invoices/42/pdf", 401);
        follow(a, INVOICE);
        AlertDialog dialog = failure("Sesi berakhir. Silakan login kembali.");
        portal.forcedStatus.clear();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(a, picker(a));
        awaitToast("PDF invoice berhasil disimpan.");

        // Each of the next requests fails in its own way and shows its own mapped text: device r-9
        // gives the no-access text, quotation 999 the unavailable text, and a dropped connection
        // the generic retry text.
        download(a, String.format(SLA, "r-9"), "application/pdf");
        failure("Akun ini tidak memiliki akses ke perangkat atau interface laporan.");
        follow(a, ORIGIN + "/api/sales/quotations/999/pdf");
        failure("Penawaran tidak tersedia atau akses Anda telah berubah.");
        portal.dropped.add("/api/sales/reports/export");
        follow(a, SALES);
        failure("Laporan Excel belum dapat diunduh. Silakan coba kembali.");
        // After every failure all four busy flags are clear again.
        assertFalse(a.invoiceDownloading || a.monitoringDownloading || a.quotationDownloading || a.salesReportDownloading);
    }

    @Test
    public void aResultAfterANewPageOrALockIsDroppedAndLockedStartsNone() throws Exception {
        MainActivity a = signedIn("u-1001");
        CountDownLatch invoice = hold(INVOICE);
        follow(a, INVOICE);
        // A new page starting while the invoice answer is held makes that answer be dropped.
        client(a).onPageStarted(a.webView, ORIGIN + "/devices", null);
        invoice.countDown();
        await(() -> !a.invoiceDownloading);
        CountDownLatch quotation = hold(QUOTATION);
        follow(a, QUOTATION);
        // Clearing the session through the JavaScript bridge locks the app while the quotation
        // answer is held.
        PortalScreenTest.js(a, ActivityHolder::clearSession);
        quotation.countDown();
        await(() -> !a.quotationDownloading);
        // Once locked, a new download only gets the sign-in toast and opens no picker.
        follow(a, INVOICE);
        assertEquals("Silakan login kembali untuk mengunduh dokumen.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(empty(new File(a.getCacheDir(), "invoices")) && empty(new File(a.getCacheDir(), "sales-quotations")));
    }

    @Test
    public void aCancelledPickerDeletesTheCachedDocument() throws Exception {
        MainActivity a = signedIn("u-2002");
        follow(a, SALES);
        Intent picker = picker(a);
        // While the picker is open, the fetched document waits in the sales-reports cache.
        assertFalse(empty(new File(a.getCacheDir(), "sales-reports")));
        // Cancelling with no data must clear the busy flag and delete the cached document.
        shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertFalse(a.salesReportDownloading);
        assertTrue(empty(new File(a.getCacheDir(), "sales-reports")));
    }
}
