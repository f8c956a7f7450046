/*
 * Tests the biometric lock of the session through the ENCPNative module, with a signed-in portal
 * session and the launcher activity created fresh before each test. BiometricChecker's static
 * flags set whether a strong biometric is enrolled and whether the prompt passes; call() from
 * NativeModuleTest returns the Promise a module method was given. The tests then read that
 * promise, the window's FLAG_SECURE bit, session-changed events, cookies and the session map.
 */
package net.galretro.encp;

import static net.galretro.encp.NativeModuleTest.call;
import static net.galretro.encp.NativeModuleTest.cookies;
import static net.galretro.encp.NativeModuleTest.map;
import static net.galretro.encp.NativeModuleTest.rejected;
import static net.galretro.encp.NativeModuleTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import biometric.BiometricChecker;

import com.facebook.react.bridge.Promise;

import java.security.KeyStore;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portalserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class BiometricLockTest {
    NativeApplication app;
    ActivityController<NativeHomeActivity> home;
    ENCPNativeModule module;
    PortalServer.Session session;

    @Before
    public void start() throws Exception {
        Harness.portal();
        session = Harness.signIn();
        app = (NativeApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        home = Robolectric.buildActivity(NativeHomeActivity.class, launch).setup();
        module = (ENCPNativeModule) app.reactHost.j.modules.get("ENCPNative");
    }

    /**
     * True while the home window carries FLAG_SECURE, which these tests expect exactly while
     * biometric unlock is on.
     */
    boolean secure() {
        return (home.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /**
     * Counts encpSessionChanged events sent to JS; each successful enable or disable adds one.
     */
    long sessionEvents() {
        return app.reactHost.c().emittedEvents.stream().filter(e -> e.name().equals("encpSessionChanged")).count();
    }

    /** Strong biometric enrolled; the user passes the prompt (or cancels it). */
    void enrol(boolean passes) {
        BiometricChecker.enrolled = true;
        BiometricChecker.promptSucceeds = passes;
    }

    /**
     * Enables the lock with a passing prompt and asserts the promise resolved, as setup for later
     * steps.
     */
    void enableBiometric() throws InterruptedException {
        enrol(true);
        assertTrue(call(p -> module.setBiometric(true, p)).resolved);
    }

    /** The app goes to the background: the launcher stops, and the lock runs on the main thread. */
    void background() {
        home.pause().stop();
        // Idling between stop and start lets the lock posted on the main looper run while the app
        // counts as backgrounded; start and resume then bring the launcher back for later calls.
        shadowOf(Looper.getMainLooper()).idle();
        home.start().resume();
    }

    /**
     * The session map holds at least the active and locked flags read below.
     */
    Map<String, Object> state() throws InterruptedException {
        return map(call(module::session));
    }

    @Test
    public void biometricStateReportsTheFlagAndStrongBiometric() throws Exception {
        // Without enrolment both flags are false; after a successful enable both are true.
        Map<String, Object> s = map(call(module::biometricState));
        assertEquals(false, s.get("enabled"));
        assertEquals(false, s.get("available"));
        enableBiometric();
        s = map(call(module::biometricState));
        assertEquals(true, s.get("enabled"));
        assertEquals(true, s.get("available"));
    }

    @Test
    public void enablingWrapsTheSessionKeyBehindThePrompt() throws Exception {
        enrol(true);
        Promise p = call(q -> module.setBiometric(true, q));
        assertTrue(p.code + " " + p.message, p.resolved);
        assertTrue(secure());
        assertEquals(1, sessionEvents());
        assertEquals(false, state().get("locked"));
        // The tokens read under the in-memory key.
        assertEquals(true, call(q -> module.cameraSound(session.userId, q)).value);
        // A second enable resolves with a message instead of failing.
        assertEquals("Biometrik sudah aktif.", call(q -> module.setBiometric(true, q)).value);
    }

    @Test
    public void enablingIsRefusedWithoutBiometricOnCancelOrAChangedSession() throws Exception {
        // Each refusal has its own code and user message: first nothing enrolled, then a cancelled
        // prompt.
        rejected(call(p -> module.setBiometric(true, p)), "E_BIOMETRIC",
                "Biometrik kuat belum tersedia. Daftarkan sidik jari atau biometrik yang didukung melalui pengaturan keamanan HP.");
        enrol(false);
        rejected(call(p -> module.setBiometric(true, p)), "E_BIOMETRIC",
                "Verifikasi dibatalkan. Anda dapat mencoba lagi atau memakai kata sandi.");
        enrol(true);
        Promise changed = new Promise();
        module.setBiometric(true, changed);
        // Running one main-looper task leaves the enable in progress, so the sign-in of a
        // different user lands before it completes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Harness.signIn("u-2002", "android_refresh");
        rejected(settle(changed), "E_BIOMETRIC", "Buka sesi terlebih dahulu atau masuk kembali dengan kata sandi.");
        // The refused enable leaves no trace: the window is not secured and the flag stays off.
        assertFalse(secure());
        assertEquals(false, map(call(module::biometricState)).get("enabled"));
    }

    @Test
    public void disablingMovesTheTokensBackUnderTheKeystoreKey() throws Exception {
        enableBiometric();
        Promise p = call(q -> module.setBiometric(false, q));
        assertEquals("Masuk biometrik dinonaktifkan.", p.value);
        assertFalse(secure());
        assertEquals(2, sessionEvents());
        // Once disabled, going to the background no longer locks the session, and the tokens still
        // read.
        background();
        assertEquals(false, state().get("locked"));
        assertEquals(true, call(q -> module.cameraSound(session.userId, q)).value);
    }

    @Test
    public void goingToTheBackgroundLocksTheSession() throws Exception {
        enableBiometric();
        state();
        // While unlocked the access token is in the cookies; locking removes it.
        assertTrue(cookies(), cookies().contains(session.accessToken));
        background();
        assertFalse(cookies(), cookies().contains(session.accessToken));
        Map<String, Object> s = state();
        // A locked session stays active but refuses requests, portal opening and even turning the
        // lock off.
        assertEquals(true, s.get("active"));
        assertEquals(true, s.get("locked"));
        rejected(call(p -> module.request("GET", "/api/auth/me", "", p)), "E_SESSION", "Silakan masuk kembali.");
        rejected(call(p -> module.openPortal("/billing", false, p)), "E_SESSION", "Buka sesi dengan biometrik terlebih dahulu.");
        // The refused openPortal must not have started any activity.
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        rejected(call(p -> module.setBiometric(false, p)), "E_BIOMETRIC", "Buka sesi terlebih dahulu atau masuk kembali dengan kata sandi.");
    }

    @Test
    public void unlockingRestoresTheSessionKey() throws Exception {
        // Not locked: resolves without a prompt.
        assertTrue(call(module::unlockSession).resolved);
        enableBiometric();
        background();
        // After backgrounding, unlock passes the prompt and restores access to the tokens.
        Promise p = call(module::unlockSession);
        assertTrue(p.code + " " + p.message, p.resolved);
        assertEquals(false, state().get("locked"));
        assertEquals(true, call(q -> module.cameraSound(session.userId, q)).value);
    }

    @Test
    public void unlockingIsRefusedOnCancelOrAMissingKey() throws Exception {
        enableBiometric();
        background();
        enrol(false);
        // A cancelled prompt is refused with its own message.
        rejected(call(module::unlockSession), "E_BIOMETRIC", "Verifikasi dibatalkan. Anda dapat mencoba lagi atau memakai kata sandi.");
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        // Deleting the keystore entry makes unlock fail with the changed-biometric message even
        // though the prompt passes, and the session stays locked.
        keys.deleteEntry("encp_biometric_unlock");
        enrol(true);
        rejected(call(module::unlockSession), "E_BIOMETRIC", "Biometrik berubah atau tidak tersedia. Gunakan kata sandi untuk masuk kembali.");
        assertEquals(true, state().get("locked"));
    }

    @Test
    public void biometricJobsNeedTheLauncherInFront() throws Exception {
        // With the launcher destroyed, both enabling and unlocking reject with E_ACTIVITY even
        // though a biometric is enrolled and would pass.
        home.pause().stop().destroy();
        enrol(true);
        rejected(call(p -> module.setBiometric(true, p)), "E_ACTIVITY", "Kembali ke beranda aplikasi.");
        rejected(call(module::unlockSession), "E_ACTIVITY", "Kembali ke beranda aplikasi.");
    }
}
