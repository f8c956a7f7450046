/*
 * Robolectric tests, with native graphics so captured frames can be decoded and compared, for the
 * GPS camera's controls. Each test opens the camera through GpsCameraTest's helpers, finds a
 * control by its label, clicks it and then polls with until() on the activity's public state
 * fields, because binding, capture and recording finish asynchronously. Assertions read the status
 * message, the saved gallery Uri and MIME type, preference keys suffixed with the user id, and
 * view state.
 */
package net.galretro.encp;

import static net.galretro.encp.GpsCameraTest.control;
import static net.galretro.encp.GpsCameraTest.located;
import static net.galretro.encp.GpsCameraTest.open;
import static net.galretro.encp.GpsCameraTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.listeners.MediaScanListener;
import app.listeners.SessionStore;
import app.listeners.ZoomTouchListener;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** GPS camera: video, lens, flash, timer, zoom, focus, volume key, settings, photo/video mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsCameraControlsTest {
    /**
     * Runs GpsCameraTest.settle() after every test, whether it passed or failed.
     */
    @After
    public void settleLookups() throws InterruptedException {
        GpsCameraTest.settle();
    }

    /**
     * Leaves the activity recording in video mode; the 20 ms sleep gives the recording a nonzero
     * elapsed time, which the first video test asserts.
     */
    static void record(NativeGpsCameraActivity a) throws Exception {
        control(a, "Foto/Video").performClick();
        until("video bound", () -> a.videoMode && a.cameraReady);
        a.shutterButton.performClick();
        until("recording", () -> a.activeRecording != null);
        SystemClock.sleep(20);
    }

    @Test
    public void videoRecordsWithTheStampAndIsKeptInTheGallery() throws Exception {
        NativeGpsCameraActivity a = located();
        // Granting the microphone permission is what gives the saved file its sound track, checked
        // by its last four bytes.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record(a);
        a.shutterButton.performClick();
        until("finalized", () -> !a.saving);
        assertEquals("Video tersimpan di Galeri HP · album Ergon.", a.statusMessage);
        assertEquals("video/mp4", a.lastMimeType);
        assertTrue(a.recordingElapsed > 0);
        byte[] file = a.getContentResolver().openInputStream(Uri.parse(a.lastSavedUri)).readAllBytes();
        Bitmap frame = BitmapFactory.decodeByteArray(file, 32, file.length - 32); // ftyp box, then the frame
        // More than 100 pixels must differ from the bare rear frame, which is how the drawn stamp
        // is detected.
        assertTrue("the stamp is drawn on the frames", GpsCameraTest.pixelsUnlike(frame, GpsCameraTest.REAR_FRAME) > 100);
        assertEquals("with sound, the mic being on", "soun", new String(file, file.length - 4, 4));
    }

    @Test
    public void aRecordingCutByPauseIsKeptAndOneCutBySessionChangeIsDropped() throws Exception {
        NativeGpsCameraActivity a = located();
        record(a);
        // Pausing the activity while recording ends the recording, and the file is still kept and
        // reported as saved.
        GpsCameraTest.opened.pause();
        until("finalized with source inactive", () -> !a.saving);
        assertEquals("Video tersimpan di Galeri HP · album Ergon.", a.statusMessage);
        GpsCameraTest.opened.resume();
        until("rebound", () -> a.cameraReady);

        String kept = a.lastSavedUri;
        a.shutterButton.performClick();
        until("recording", () -> a.activeRecording != null);
        SystemClock.sleep(20);
        // Signing in as another user while recording makes this clip count as dropped: it is
        // deleted and lastSavedUri keeps the earlier video.
        Harness.signIn("u-2002", "android_refresh");
        until("finalized", () -> !a.saving);
        assertEquals("Rekaman dibatalkan atau belum berhasil disimpan.", a.statusMessage);
        assertEquals(kept, a.lastSavedUri);
        assertEquals("the dropped file is deleted", 1, shadowOf(a.getContentResolver()).getDeletedUris().size());

        // Below Android 10 the file is scanned in; the scan result is kept only for the same session.
        Uri video = Uri.parse("content://media/external/video/media/9");
        // A scan result tagged with an older session version leaves lastSavedUri unchanged; one
        // with the current version replaces it and sets the video MIME type.
        new MediaScanListener(a, SessionStore.getSessionVersion() - 1).onScanCompleted("/sdcard/Movies/Ergon/VID_1.mp4", video);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(kept, a.lastSavedUri);
        new MediaScanListener(a, SessionStore.getSessionVersion()).onScanCompleted("/sdcard/Movies/Ergon/VID_1.mp4", video);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(video.toString(), a.lastSavedUri);
        assertEquals("video/mp4", a.lastMimeType);
    }

    @Test
    public void switchCameraAndRollBackWhenTheOtherLensCannotBind() throws Exception {
        // The UHD quality is stored under the user's quality key before opening, so it applies
        // when video binds.
        RuntimeEnvironment.getApplication().getSharedPreferences("gps_native", 0).edit().putString("quality:u-1001", "UHD").commit();
        NativeGpsCameraActivity a = open();
        a.switchButton.performClick();
        until("front", () -> a.cameraReady);
        // In photo mode the front lens binds despite the UHD setting.
        assertTrue(a.boundCamera.front);

        a.switchButton.performClick();
        until("rear", () -> a.cameraReady);
        control(a, "Foto/Video").performClick();
        until("video", () -> a.cameraReady);
        a.switchButton.performClick();
        // In video mode the front lens cannot bind UHD, so the switch rolls back to the rear lens
        // and reports it.
        assertFalse("the front lens records no UHD", a.boundCamera.front);
        assertEquals("Kamera yang dipilih tidak tersedia.", a.statusMessage);
    }

    @Test
    public void flashCyclesTorchAndScreenFlash() throws Exception {
        NativeGpsCameraActivity a = located();
        View flash = control(a, "Flash");
        // In photo mode three clicks cycle torch on, flash on capture and off; torchOn is true
        // only for the first, whose message starts with "Lampu menyala".
        for (String said : new String[]{"Lampu menyala terus", "Flash menyala saat foto diambil", "Lampu dimatikan"}) {
            flash.performClick();
            until("torch", () -> !a.torchBusy);
            assertEquals(said, a.statusMessage);
            assertEquals(said.startsWith("Lampu menyala"), a.torchOn);
        }

        control(a, "Foto/Video").performClick();
        until("video", () -> a.cameraReady);
        for (int i = 0; i < 2; i++) {
            flash.performClick();
            until("torch", () -> !a.torchBusy);
        }
        // In video mode the flash only toggles, so two clicks bring it back to 0.
        assertEquals("video toggles 0 and 1", 0, a.flashMode);

        control(a, "Foto/Video").performClick();
        a.switchButton.performClick();
        until("front", () -> a.cameraReady);
        flash.performClick();
        // On the front lens one click selects mode 3, the screen flash.
        assertEquals(3, a.flashMode);
        float brightness = a.getWindow().getAttributes().screenBrightness;
        a.shutterButton.performClick();
        until("saved", () -> !a.saving);
        // The capture records the window brightness beforehand, puts the same value back
        // afterwards and leaves the flash overlay at alpha 0.
        assertEquals("brightness saved", brightness, a.savedBrightness, 0f);
        assertEquals("and restored", brightness, a.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(0f, a.screenFlashView.getAlpha(), 0f);
        assertEquals("Foto tersimpan di Galeri HP · album Ergon.", a.statusMessage);
    }

    @Test
    public void selfTimerCountsDownThenCaptures() throws Exception {
        NativeGpsCameraActivity a = located();
        View timer = control(a, "Timer");
        // One click sets 5 seconds; the countdown shows 5 at once, 2 after three seconds, and
        // hides after three more, when the capture runs.
        timer.performClick();
        assertEquals(5, a.timerSeconds);
        a.shutterButton.performClick();
        assertEquals(View.VISIBLE, a.countdownText.getVisibility());
        assertEquals("5", a.countdownText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2", a.countdownText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, a.countdownText.getVisibility());
        until("saved", () -> !a.saving && !a.lastSavedUri.isEmpty());
        // Two more clicks cycle 5 to 10 and then back to 0.
        timer.performClick();
        timer.performClick();
        assertEquals("5, 10, 0", 0, a.timerSeconds);
    }

    @Test
    public void zoomControlsAndPinchMoveTheZoomAndItsLabel() throws Exception {
        NativeGpsCameraActivity a = open();
        // Each + or − click moves the zoom by 0.5: 1.0, 1.5, 2.0, back to 1.5; the 1x button
        // resets it to 1.0.
        LinearLayout bar = a.zoomBar; // -, 1x, +
        bar.getChildAt(2).performClick();
        bar.getChildAt(2).performClick();
        assertEquals("2.0×", a.zoomLabel.getText().toString());
        bar.getChildAt(0).performClick();
        assertEquals("1.5×", a.zoomLabel.getText().toString());
        bar.getChildAt(1).performClick();
        assertEquals("1.0×", a.zoomLabel.getText().toString());

        ZoomTouchListener touch = (ZoomTouchListener) shadowOf(a.previewView).getOnTouchListener();
        shadowOf(touch.scaleDetector).setScaleFactor(2.5f);
        // Feeding the pinch listener a scale factor of 2.5 from 1.0× sets the label to 2.5×.
        shadowOf(touch.scaleDetector).getListener().onScale(touch.scaleDetector);
        assertEquals("2.5×", a.zoomLabel.getText().toString());
    }

    @Test
    public void tapToFocusShowsTheRingAndTheResult() throws Exception {
        NativeGpsCameraActivity a = open();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap at (40, 60) on the preview.
        a.previewView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40f, 60f, 0));
        a.previewView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40f, 60f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The ring takes a nonzero colour on focus; two seconds later it is back at 0, the hidden
        // colour.
        assertEquals(-14629005, a.focusRing.color);
        assertEquals("Fokus terkunci; autofokus kembali setelah 3 detik", a.statusText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("the ring hides", 0, a.focusRing.color);
    }

    @Test
    public void volumeKeysShootOrZoomAsSet() throws Exception {
        NativeGpsCameraActivity a = located();
        // With zoom, volume up is one zoom step (1.0× to 1.5×); with system, onKeyDown returns
        // false and no capture starts; with shutter, the key starts a capture.
        a.volumeKeyAction = "zoom";
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("1.5×", a.zoomLabel.getText().toString());
        a.volumeKeyAction = "system";
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(a.saving);
        a.volumeKeyAction = "shutter";
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(a.saving);
        until("saved", () -> !a.saving);
    }

    /**
     * Finds a settings option by the end of its label, so a selected option prefixed with ✓ still
     * matches; an absent label fails with AssertionError.
     */
    static Button option(AlertDialog dialog, String label) {
        // The dialog's view is a ScrollView whose first child holds the option buttons.
        LinearLayout content = (LinearLayout) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof Button b && b.getText().toString().endsWith(label)) return b;
        throw new AssertionError(label);
    }

    @Test
    public void settingsAreSavedAppliedAndResetAfterConfirming() throws Exception {
        NativeGpsCameraActivity a = open();
        control(a, "Pengaturan").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        option(dialog, "Video").performClick();
        option(dialog, "Zoom").performClick();
        // Choosing Video, Zoom and Sembunyikan takes effect at once: video mode is on, the volume
        // key is saved as zoom and the identity flag as false under the user's keys.
        option(dialog, "Sembunyikan").performClick();
        assertTrue(a.videoMode);
        assertTrue(option(dialog, "Zoom").getText().toString().startsWith("✓"));
        assertEquals("zoom", a.getSharedPreferences("gps_native", 0).getString("volume:u-1001", ""));
        assertFalse(a.getSharedPreferences("gps_native", 0).getBoolean("identity:u-1001", true));
        until("video bound", () -> a.cameraReady);

        // The neutral button asks for confirmation; confirming restores the volume key to shutter
        // and identity to on, then reopens the settings.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shutter", a.getSharedPreferences("gps_native", 0).getString("volume:u-1001", ""));
        assertTrue(a.includeIdentity);
        assertEquals("Pengaturan kamera diatur ulang.", a.statusMessage);
        assertNotNull("the settings reopen", a.settingsDialog);
    }

    @Test
    public void photoVideoToggleRollsBackWhenBindingFails() throws Exception {
        // With UHD stored, the rear lens can still toggle between photo and video.
        RuntimeEnvironment.getApplication().getSharedPreferences("gps_native", 0).edit().putString("quality:u-1001", "UHD").commit();
        NativeGpsCameraActivity a = open();
        View mode = control(a, "Foto/Video");
        mode.performClick();
        until("video", () -> a.cameraReady);
        assertTrue(a.videoMode);
        mode.performClick();
        until("photo", () -> a.cameraReady);
        assertFalse(a.videoMode);
        assertNotNull(a.imageCapture);

        a.switchButton.performClick();
        // The mode toggle is clicked right after switching to the front lens; UHD video cannot
        // bind there, so photo mode and imageCapture remain and the status explains why.
        mode.performClick();
        assertFalse("front UHD video cannot bind", a.videoMode);
        assertNotNull(a.imageCapture);
        assertEquals("Mode ini belum didukung kamera HP.", a.statusMessage);
    }
}
