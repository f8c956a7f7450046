/*
 * Robolectric tests that take NativeGpsCameraActivity from sign-in and permission grant through
 * camera binding, simulated location readings, address and map lookups, the drawn stamp, saving a
 * JPEG through MediaStore, opening the last result, session changes, and inset and rotation
 * layout. Most tests start from open() or located(), which build on each other and record the
 * activity's controller in the static opened. Waits go through until(), which idles the main
 * looper and polls a condition, because the screen's work moves between its workerPool threads and
 * the main thread. After every test, settle() drains that pool so late results land in the test
 * that caused them.
 */
package net.galretro.encp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import app.listeners.SessionStore;
import app.listeners.StampRenderer;

import camerastate.CameraStatus;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** GPS camera: open, access check, preview, live stamp, GPS fix, photo, gallery, session, layout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsCameraTest {
    static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    static final int REAR_FRAME = 0xFF4E6E58; // the camera stand-in's plain rear frame

    /**
     * Idles the main looper before each check so results posted from worker threads are seen. It
     * tries up to 400 times with a 10 ms sleep after each miss, about four seconds of wall time,
     * then fails naming what was awaited.
     */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Signed in, camera and location granted: the screen opened by its bare intent, streaming, avatar loaded. */
    static ActivityController<NativeGpsCameraActivity> opened;

    /**
     * Grants permissions before setup so the screen skips the request step, then waits until
     * capture is ready, the camera is bound and the avatar bitmap is decoded.
     */
    static NativeGpsCameraActivity open() throws Exception {
        Harness.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // Kept in opened so settle() can later drain this activity's workerPool; a test that calls
        // open() twice leaves only the second activity there.
        NativeGpsCameraActivity a = (opened = Robolectric.buildActivity(NativeGpsCameraActivity.class).setup()).get();
        until("camera streaming", () -> a.isCaptureReady() && a.cameraReady && a.overlayBitmap != null);
        return a;
    }

    @After
    public void settleLookups() throws InterruptedException {
        settle();
    }

    /** The last screen's lookups finish and post their results inside the test that started them. */
    static void settle() throws InterruptedException {
        if (opened == null) return;
        // shutdown lets already queued lookups run to the end instead of dropping them,
        // awaitTermination waits up to 10 seconds for them, and the idle then runs what they
        // posted to the main thread.
        opened.get().workerPool.shutdown();
        opened.get().workerPool.awaitTermination(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        opened = null;
    }

    /** A fix near Jl. M.H. Thamrin, Jakarta: from GPS, or from the network while GPS is off. */
    static void fix(NativeGpsCameraActivity a, float accuracy) {
        // The provider follows whether GPS is enabled, so once a test turns GPS off it delivers a
        // network reading, which the screen accepts even at 50 m.
        Location location = new Location(a.locationManager.isProviderEnabled("gps") ? "gps" : "network");
        location.setLatitude(-6.2);
        location.setLongitude(106.84);
        location.setAccuracy(accuracy);
        // Both clocks are set to now, so the reading is fresh when delivered; the three-minute
        // idleFor in the timeout test ages it until the screen no longer uses it.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /**
     * 5 m is within the 20 m the screen needs from GPS, so the reading is taken at once; waiting
     * for preparingMap to fall as well keeps callers from seeing a map still being drawn.
     */
    static NativeGpsCameraActivity located() throws Exception {
        NativeGpsCameraActivity a = open();
        fix(a, 5f);
        until("address and map", () -> a.lastGeoData != null && a.pendingBitmap != null && !a.preparingMap);
        return a;
    }

    /**
     * Samples every fourth pixel in each direction, one in sixteen, and compares only the red
     * channel, counting those more than 24 away. Against colour 0 the red target is 0, so a fully
     * transparent overlay counts 0 and any drawn pixel with red above 24 counts once.
     */
    static int pixelsUnlike(Bitmap b, int colour) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 4)
            for (int x = 0; x < b.getWidth(); x += 4) if (Math.abs(Color.red(b.getPixel(x, y)) - Color.red(colour)) > 24) n++;
        return n;
    }

    static View control(NativeGpsCameraActivity a, String label) {
        for (int i = 0; i < a.topBar.getChildCount(); i++) if (label.contentEquals(a.topBar.getChildAt(i).getContentDescription())) return a.topBar.getChildAt(i);
        throw new AssertionError(label);
    }

    @Test
    public void openChecksAccessAsksPermissionsAndBindsTheCamera() throws Exception {
        // A path one character longer that merely starts with the same letters is not taken as the
        // camera page.
        assertTrue(NativeGpsCameraActivity.isGpsPhotoUrl("https://portal.example/gps-photo/new"));
        assertFalse(NativeGpsCameraActivity.isGpsPhotoUrl("https://portal.example/gps-photos"));
        Application app = RuntimeEnvironment.getApplication();
        Harness.signIn();
        // Built without the grant and outside open(), so the screen has to ask and opened stays
        // unset.
        NativeGpsCameraActivity a = Robolectric.buildActivity(NativeGpsCameraActivity.class).setup().get();
        until("access check", () -> a.permissionChecked);
        assertEquals("u-1001", a.profile.optString("id"));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(ALL)));
        assertNull("no camera before the grant", a.boundCamera);
        shadowOf(app).grantPermissions(ALL);
        // new int[n] is all zeros, the value of PERMISSION_GRANTED, so every requested permission
        // is reported as granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        until("preview", () -> a.cameraReady);
        assertTrue(a.locating && a.shutterButton.isEnabled());
    }

    @Test
    public void previewStreamsAndACameraErrorOffersRetry() throws Exception {
        NativeGpsCameraActivity a = open();
        assertEquals(View.GONE, a.retryButton.getVisibility());
        // The screen observes the bound camera's state; an error status must disable the shutter
        // and show the retry button.
        a.boundCamera.cameraState.setValue(new CameraStatus(new Exception("ERROR_CAMERA_DISCONNECTED")));
        assertEquals("Kamera terputus. Ketuk Coba lagi untuk membuka kembali.", a.statusText.getText().toString());
        assertEquals(View.VISIBLE, a.retryButton.getVisibility());
        assertFalse(a.shutterButton.isEnabled());
        a.retryButton.performClick();
        until("rebound", () -> a.cameraReady);
        assertEquals(View.GONE, a.retryButton.getVisibility());
    }

    /**
     * Draws at the view's laid-out size; a view with zero width or height would make createBitmap
     * throw.
     */
    static Bitmap draw(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    @Test
    public void overlayDrawsTheLiveStampWithServerTimeAndAvatar() throws Exception {
        // Set before open() so the first time sync already sees the server one hour ahead; the
        // stamp clock must then read local time plus 3,600,000 ms, within a minute.
        Harness.portal().clockOffsetMs = 3_600_000L;
        NativeGpsCameraActivity a = open();
        until("the stamp on server time", () -> Math.abs(System.currentTimeMillis() + 3_600_000L - StampRenderer.nowMillis()) < 60_000);
        assertEquals("avatar decoded", 256, a.overlayBitmap.getWidth());
        // Without a location reading the overlay draws nothing, so every sampled pixel has red 0.
        assertEquals("nothing to stamp without a fix", 0, pixelsUnlike(draw(a.overlayView), 0));
        fix(a, 5f);
        until("map", () -> !a.preparingMap);
        assertTrue(pixelsUnlike(draw(a.overlayView), 0) > 100);
        // Counts time-sync calls so far; advancing the looper five minutes must cause exactly one
        // more.
        int syncs = Harness.portal().count("/api/gps-photo/time");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        until("re-sync after 5 minutes", () -> Harness.portal().count("/api/gps-photo/time") == syncs + 1);
    }

    @Test
    public void aGoodFixFetchesAddressAndMapAndTheRefreshAsksAgain() throws Exception {
        NativeGpsCameraActivity a = located();
        assertFalse(a.locating);
        assertEquals("Menteng", a.lastGeoData.optString("kecamatan"));
        assertEquals(640, a.pendingBitmap.getWidth());
        assertEquals("GPS ±5 m", a.infoText.getText().toString());
        control(a, "Perbarui GPS").performClick();
        assertTrue(a.locating);
    }

    @Test
    public void aRoughFixWaitsForTheTimeoutAndNoFixSaysSo() throws Exception {
        NativeGpsCameraActivity a = open();
        // 50 m is worse than the 20 m GPS needs, so the screen keeps locating and holds no
        // address.
        fix(a, 50f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("20 m or better is needed", a.locating);
        assertNull(a.lastGeoData);
        // Twenty-one seconds passes the locating timeout; the screen then uses the last rough
        // reading, runs the lookups and says so.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        until("lookups after the timeout", () -> !a.preparingMap && a.lastGeoData != null);
        assertEquals("Menggunakan posisi GPS terakhir. Ketuk GPS untuk memperbarui.", a.statusMessage);

        // Three minutes ages that reading; after a refresh and another timeout with nothing new,
        // the screen stops locating and reports no position rather than reusing it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        control(a, "Perbarui GPS").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertFalse(a.locating);
        assertEquals("a stale fix is not used", "GPS belum didapat. Aktifkan lokasi lalu coba di tempat terbuka.", a.statusMessage);

        // With GPS off and the network provider on, the helper builds a network reading and the
        // same 50 m accuracy is accepted at once.
        shadowOf(a.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(a.locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        control(a, "Perbarui GPS").performClick();
        fix(a, 50f);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("with GPS off a rough fix is taken", a.locating);
    }

    @Test
    public void theShutterSavesAStampedJpegToTheGallery() throws Exception {
        NativeGpsCameraActivity a = located();
        a.shutterButton.performClick();
        // saving falls back to false whether the photo is written or dropped, so the assertions
        // below tell which happened.
        until("saved", () -> !a.saving);
        assertEquals("Foto tersimpan di Galeri HP · album Ergon.", a.statusMessage);
        assertEquals("image/jpeg", a.lastMimeType);
        Uri saved = Uri.parse(a.lastSavedUri);
        Bitmap photo = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(saved));
        assertEquals(1200, photo.getWidth());
        // More than 200 sampled pixels must differ in red from the plain rear frame, showing the
        // stamp was drawn into the 1200-pixel-wide JPEG.
        assertTrue("the stamp is drawn over the plain frame", pixelsUnlike(photo, REAR_FRAME) > 200);
        assertEquals("Pictures/Ergon", shadowOf(a.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(1, Harness.portal().signedPhotos.size());
    }

    @Test
    public void aSessionChangeDuringTheSaveDropsThePhoto() throws Exception {
        NativeGpsCameraActivity a = located();
        a.shutterButton.performClick();
        // Another user signs in while the save is still running, before the main looper is idled
        // again.
        Harness.signIn("u-2002", "android_refresh");
        until("dropped", () -> !a.saving);
        assertEquals("", a.lastSavedUri);
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void theLastResultOpensInTheGalleryAndCloseFinishes() throws Exception {
        NativeGpsCameraActivity a = open();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8 by 8 JPEG at quality 90 is enough for ImageStore.save to return a real content uri
        // for the gallery button.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri saved = util.ImageStore.save(a, jpeg.toByteArray(), new JSONObject());
        a.rememberSavedUri(saved, "image/jpeg");
        a.galleryButton.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved, view.getData());
        assertEquals("image/jpeg", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // After the item is deleted, the next click opens nothing, forgets the uri in memory and
        // in the per-user preference key, and says so.
        a.getContentResolver().delete(saved, null, null);
        a.galleryButton.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", a.lastSavedUri);
        assertFalse(a.getSharedPreferences("gps_native", 0).contains("last:u-1001"));
        assertEquals("Hasil terakhir sudah dihapus atau tidak dapat diakses. Ambil foto atau video baru.", a.statusMessage);

        control(a, "Tutup").performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void anotherUserOrALogoutResetsTheScreen() throws Exception {
        NativeGpsCameraActivity a = open();
        Harness.signIn("u-2002", "android_refresh");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.boundCamera);
        assertEquals("Sesi telah berubah. Buka kamera kembali dari Home.", a.statusText.getText().toString());

        // open() replaces opened with b, so the closing settle() drains only b's workerPool.
        NativeGpsCameraActivity b = open();
        new SessionStore(b).clearSession();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sesi telah berubah. Buka kamera kembali dari Home.", b.statusMessage);
    }

    @Test
    public void anAccessRefusalIsShownAndARefusedLookupResets() throws Exception {
        // Revoking the new session's jti before the screen opens makes the access check fail; the
        // activity is built directly, so the camera is never bound.
        Harness.portal().revoke(Harness.signIn().jti);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        NativeGpsCameraActivity refused = Robolectric.buildActivity(NativeGpsCameraActivity.class).setup().get();
        until("refusal", () -> !refused.checkingAccess);
        assertEquals("Akses kamera GPS tidak tersedia. Masuk kembali atau periksa izin akun.", refused.statusMessage);
        assertNull(refused.boundCamera);

        NativeGpsCameraActivity a = open();
        // Turning off the user's camera right on the server after open() makes the lookup started
        // by the next location reading fail, which must take capture back down.
        Harness.portal().users.get("u-1001").gpsCamera = false;
        fix(a, 5f);
        until("reset", () -> !a.isCaptureReady());
        assertEquals("Sesi atau izin kamera GPS telah berubah.", a.statusMessage);
    }

    @Test
    public void insetsAndRotationLayTheControlsOut() throws Exception {
        NativeGpsCameraActivity a = open();
        // System bars of 24 px top and 48 px bottom; the bottom inset becomes marginBottom and the
        // top bar sits 8 dp below the top inset.
        a.rootLayout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48)).build());
        assertEquals(48, a.marginBottom);
        assertEquals(24 + a.dpToPx(8f), ((FrameLayout.LayoutParams) a.topBar.getLayoutParams()).topMargin);
        FrameLayout.LayoutParams shutter = (FrameLayout.LayoutParams) a.shutterButton.getLayoutParams();
        assertTrue("the shutter clears the bottom bar", shutter.topMargin + shutter.height <= a.rootLayout.getHeight() - 48);

        // Compared by reference: a rotation to 90 degrees has to bind a new camera object.
        Object before = a.boundCamera;
        shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("rebound for the new rotation", before, a.boundCamera);
    }
}
