package diagnostics;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.listeners.SalesReportWriter;
import app.listeners.SessionStore;

import biometric.BiometricChecker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import factory.BiometricFactory;

/**
 * A support snapshot of this install: app and device versions, session, biometric and push state.
 * No token or user id goes into it.
 */
public final class DiagnosticsReport {
    public static WritableMap build(ReactApplicationContext context) {
        WritableMap report = Arguments.createMap();
        report.putString("appVersion", "1.8.30");
        report.putInt("sdk", Build.VERSION.SDK_INT);
        report.putString("device", Build.MANUFACTURER + " " + Build.MODEL);
        report.putBoolean("sessionActive", new SessionStore(context).hasToken());
        report.putBoolean("sessionLocked", SalesReportWriter.isLocked(context));
        report.putBoolean("biometricEnabled", SalesReportWriter.isBiometricEnabled(context));
        report.putBoolean("biometricAvailable", new BiometricChecker(new BiometricFactory(context, 1)).canAuthenticate(15) == 0);
        report.putBoolean("notificationsEnabled", context.getSystemService(NotificationManager.class).areNotificationsEnabled());
        report.putBoolean("pushRegistered", !context.getSharedPreferences("encp_push", Context.MODE_PRIVATE).getString("token", "").isEmpty());
        report.putInt("pendingReceipts", context.getSharedPreferences("encp_receipts", Context.MODE_PRIVATE).getAll().size());
        report.putString("language", context.getSharedPreferences("encp_preferences", Context.MODE_PRIVATE).getString("language", "id"));
        return report;
    }
}
