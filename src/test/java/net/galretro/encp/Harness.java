/*
 * Gives every test a clean portal server, routing and session through one static entry, portal().
 * On first use it starts the server and installs the https routing, and on every call it publishes
 * the server's port in a system property. Whenever the Robolectric Application differs from the
 * last one seen, it wipes the server, the AndroidKeyStore entries and the app's static state.
 * signIn() and module() both pass through it, so whichever a test calls first performs that reset.
 * Router then rewrites connections to the listed hosts as plain http on the loopback port, and
 * settle() pumps the main looper until a Promise settles.
 */
package net.galretro.encp;

import android.app.Application;
import android.content.Intent;
import app.listeners.SalesReportWriter;
import app.listeners.SessionStore;
import biometric.BiometricChecker;
import com.facebook.react.bridge.Promise;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import keystore.AndroidKeyStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import portalserver.PortalServer;

/**
 * The test harness: the portal server stand-in, the app's https origins routed to it, the AndroidKeyStore stand-in,
 * and a signed-in session. Robolectric gives each test a new Application; the first Harness call of a test resets
 * the server's state, the key store and the app's process-wide statics, as a fresh process would find them.
 */
public final class Harness {
    /** The hosts of the app's https URLs, all served by the portal server stand-in. */
    static final Set<String> HOSTS = Set.of("portal.example", "api.example", "portal.novara.example", "portal.vendor.example",
            "app.shop-portal.example", "shop-portal.example", "www.shop-portal.example");
    /** The port of the current sandbox's server: the routing (one per JVM) reads it on every connection. */
    static final String PORT = "encp.portal.port";

    /**
     * Kept across tests in the sandbox; only its state is reset, never the server itself.
     */
    private static PortalServer server;
    /**
     * Compared by identity with the current Application: a different object means a new test has
     * begun.
     */
    private static Application seenApp;

    private Harness() {}

    /** The portal server, started once per sandbox, with the origins routed to it and its state fresh for this test. */
    public static synchronized PortalServer portal() {
        // Read once, when the JDK's HttpURLConnection class initializes: lets the app's Origin header through.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        // Registers the key store provider before getInstance below asks for it by name.
        AndroidKeyStoreProvider.install();
        try {
            if (server == null) server = new PortalServer();
            // Must run before the port property is set, because route() treats a set property as
            // already installed and returns.
            route();
            // Republished on every call; Router reads it on each connection.
            System.setProperty(PORT, String.valueOf(server.port));
            Application app = RuntimeEnvironment.getApplication();
            if (app != seenApp) {
                seenApp = app;
                server.reset();
                KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
                keys.load(null);
                // load(null) opens the store; the aliases are copied into a list first, so
                // deletion happens outside the live enumeration.
                for (String alias : Collections.list(keys.aliases())) keys.deleteEntry(alias);
                // Cleared under SessionStore.lock, so the reset does not interleave with code
                // holding that lock.
                synchronized (SessionStore.lock) {
                    SessionStore.pendingRenewals.clear();
                    SessionStore.renewalRunning = false;
                }
                synchronized (SalesReportWriter.class) {
                    SalesReportWriter.unlockedKey = null;
                    SalesReportWriter.biometricPending = false;
                }
                BiometricChecker.enrolled = false;
                BiometricChecker.promptSucceeds = false;
                update.UpdateComponentHolder.instance = null;
                update.UpdateService.offeredUpdate = null;
            }
        } catch (Exception e) {
            // Checked key store and I/O exceptions are wrapped so callers need no throws clause.
            throw new IllegalStateException("harness", e);
        }
        return server;
    }

    /** Signs in user u-1001 (a customer) with the android_refresh policy. */
    public static PortalServer.Session signIn() {
        return signIn("u-1001", "android_refresh");
    }

    /** The server issues a session; the app stores its token response through its own SessionStore. */
    public static PortalServer.Session signIn(String userId, String policy) {
        // Goes through portal(), so a test's first sign-in resets the server before the session is
        // issued, not after.
        PortalServer.Session session = portal().issue(userId, policy);
        SessionStore store = new SessionStore(RuntimeEnvironment.getApplication());
        store.storeAccessToken(server.tokenJson(session));
        // Fails at once if the stored token does not read back as the one just issued.
        if (!session.accessToken.equals(store.getToken())) throw new IllegalStateException("SessionStore kept no token");
        return session;
    }

    /** The app's ENCPNative module as the React host created it (the launcher is started first if it is not yet). */
    public static ENCPNativeModule module() {
        NativeApplication app = (NativeApplication) RuntimeEnvironment.getApplication();
        // The launcher is started only when the host or its j field is still null.
        if (app.reactHost == null || app.reactHost.j == null) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(NativeHomeActivity.class, launch).setup();
        }
        return (ENCPNativeModule) app.reactHost.j.modules.get("ENCPNative");
    }

    /** Runs the main looper until the promise settles (the app's work hops between it and its threads); false on timeout. */
    public static boolean settle(Promise promise, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The do-while makes at least one pass, so even a zero timeout idles once and checks the
        // promise.
        do {
            ShadowLooper.idleMainLooper();
            if (promise.await(10)) {
                // One more idle runs main-thread work posted while the promise settled, before the
                // caller inspects state.
                ShadowLooper.idleMainLooper();
                return true;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Installs, once per JVM, the https handler that sends the app's origins to the server. */
    private static void route() throws MalformedURLException {
        // The JVM accepts only one URL stream handler factory and throws on a second, so the port
        // property doubles as the installed marker.
        if (System.getProperty(PORT) != null) return;
        URL builtIn = new URL("https://localhost/"); // made before the factory: it keeps the JDK's own https handler
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Router(builtIn) : null);
    }

    /** https://<portal host>/path?query -> http://127.0.0.1:<port>/path?query, the host in X-Forwarded-Host. */
    static final class Router extends URLStreamHandler {
        private final URL builtIn;

        Router(URL builtIn) {
            this.builtIn = builtIn;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            // Lower-cased with Locale.ROOT so matching against HOSTS does not depend on the
            // default locale.
            String host = url.getHost().toLowerCase(Locale.ROOT);
            // Other hosts are opened relative to builtIn, whose handler is the JDK's own, so they
            // bypass the factory and Router never calls itself.
            if (!HOSTS.contains(host)) return new URL(builtIn, url.toExternalForm()).openConnection();
            // getFile() keeps the path and query; NO_PROXY keeps any configured proxy off the
            // loopback connection.
            URLConnection connection = new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT)), url.getFile())
                    .openConnection(Proxy.NO_PROXY);
            // The server reads the original host from this header to tell which origin was called.
            connection.setRequestProperty("X-Forwarded-Host", host);
            return connection;
        }
    }
}
