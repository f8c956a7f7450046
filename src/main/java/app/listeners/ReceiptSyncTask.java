/*
 * Runs one of four background jobs chosen by kind: 0 uploads stored delivery receipts, 1 starts
 * kind 2 on a new one-thread pool, 2 calls ProfileWriter.write with a DirectExecutor, and any
 * other kind hands stored app locales to the platform locale service once. DeliveryStore queues
 * kind 0 on its single-thread executor. Every receipt is handled on its own, so one failed upload
 * does not stop the rest.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import collection.RefSet;
import collection.RefSetIterator;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import locale.ContextLocaleDelegate;
import locale.LocaleDelegate;
import locale.LocaleLists;
import locale.LocaleManagerCalls;

import localelist.AppLocales;
import localelist.PlatformLocales;

import org.json.JSONObject;

import profile.DirectExecutor;
import profile.ProfileWriter;

import storage.LocaleStore;

public final class ReceiptSyncTask implements Runnable {
    public final int kind;
    public final Context context;

    public ReceiptSyncTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    // Reports stored delivery receipts that belong to the signed-in user.
                    SharedPreferences receipts = context.getSharedPreferences("encp_receipts", Context.MODE_PRIVATE);
                    // Keys are delivery ids and values are user ids; receipts of another user fail
                    // the check below and stay stored.
                    for (String deliveryId : receipts.getAll().keySet()) {
                        if (!DeliveryStore.tokenSubjectMatches(context, receipts.getString(deliveryId, ""))) {
                            continue;
                        }
                        HttpURLConnection connection = null;
                        try {
                            String token = new SessionStore(context).getToken();
                            // An empty token ends the whole run, leaving all remaining receipts
                            // for a later sync.
                            if (token.isEmpty()) {
                                return;
                            }
                            // deliveryId goes into the path unescaped; storeReceipt only stores
                            // ids made of hex digits and hyphens.
                            connection = (HttpURLConnection) new URL("https://portal.example/api/notifications/deliveries/"
                                    + deliveryId + "/received").openConnection();
                            connection.setConnectTimeout(10000);
                            connection.setReadTimeout(10000);
                            connection.setRequestMethod("POST");
                            connection.setRequestProperty("Cookie", "encp_token=" + token);
                            connection.setRequestProperty("User-Agent", "ENCP-Android/1.8.30");
                            int responseCode = connection.getResponseCode();
                            // A 404 for an unknown delivery also settles the receipt.
                            boolean deliveryGone;
                            // A 404 removes the receipt only when the JSON "detail" equals the
                            // exact server text; any other 404 keeps it for a retry.
                            if (responseCode == 404) {
                                try {
                                    // The "\\A" delimiter makes Scanner return the whole stream as
                                    // one token; an empty body throws and counts as not gone.
                                    String body = new Scanner(connection.getErrorStream(), "UTF-8").useDelimiter("\\A")
                                            .next();
                                    deliveryGone = "Pengiriman tidak ditemukan."
                                            .equals(new JSONObject(body).optString("detail"));
                                } catch (Exception e) {
                                    deliveryGone = false;
                                }
                            } else {
                                deliveryGone = false;
                            }
                            // Only 200 or a confirmed missing delivery removes the receipt; every
                            // other code keeps it for the next sync.
                            if (responseCode == 200 || deliveryGone) {
                                receipts.edit().remove(deliveryId).commit();
                            }
                        } catch (Exception e) {
                            if (connection != null) {
                                connection.disconnect();
                            }
                            continue;
                        } catch (Throwable t) {
                            if (connection != null) {
                                connection.disconnect();
                            }
                            throw t;
                        }
                        connection.disconnect();
                    }
                    return;
                }
            case 1:
                // With zero core threads and zero keep-alive, the single worker thread ends once
                // the task finishes.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue())
                        .execute(new ReceiptSyncTask(context, 2));
                return;
            case 2:
                {
                    DirectExecutor executor = new DirectExecutor();
                    ProfileWriter.write(context, executor, ProfileWriter.DEFAULT_LISTENER, false);
                    return;
                }
            default:
                {
                    // On Android 13+ hands the stored app locales to the platform once.
                    // Below API 33 only the synced flag is set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ComponentName holderService = new ComponentName(context,
                                "androidx.appcompat.app.AppLocalesMetadataHolderService");
                        // The enabled state of the holder service marks the hand-over as done, so
                        // once it is enabled later runs skip this work.
                        if (context.getPackageManager().getComponentEnabledSetting(holderService) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            AppLocales locales;
                            resolve: {
                                // Only the first live delegate with a context is asked for the
                                // locale service; cleared references and null contexts are
                                // skipped, and if that service is null the result is EMPTY.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    RefSet delegates = LocaleDelegate.activeDelegates;
                                    RefSetIterator iterator = new RefSetIterator(delegates);
                                    while (true) {
                                        Object localeManager;
                                        if (iterator.hasNext()) {
                                            LocaleDelegate delegate = (LocaleDelegate) ((WeakReference) iterator.next()).get();
                                            if (delegate == null) {
                                                continue;
                                            }
                                            Context delegateContext = ((ContextLocaleDelegate) delegate).context;
                                            if (delegateContext == null) {
                                                continue;
                                            }
                                            localeManager = delegateContext.getSystemService("locale");
                                        } else {
                                            localeManager = null;
                                        }
                                        if (localeManager != null) {
                                            LocaleList list = LocaleManagerCalls.getApplicationLocales(localeManager);
                                            locales = new AppLocales(new PlatformLocales(list));
                                            break resolve;
                                        }
                                        break;
                                    }
                                    locales = AppLocales.EMPTY;
                                } else {
                                    locales = LocaleDelegate.storedLocales;
                                    if (locales == null) {
                                        locales = AppLocales.EMPTY;
                                    }
                                }
                            }
                            // Stored tags are copied only when the platform has no app locales
                            // yet, so a choice already set there is kept.
                            if (locales.impl.list.isEmpty()) {
                                String languageTags = LocaleStore.readLanguageTags(context);
                                Object localeManager = context.getSystemService("locale");
                                if (localeManager != null) {
                                    LocaleManagerCalls.setApplicationLocales(localeManager,
                                            LocaleLists.forLanguageTags(languageTags));
                                }
                            }
                            // DONT_KILL_APP keeps the process running.
                            context.getPackageManager().setComponentEnabledSetting(holderService, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        }
                    }
                    // Set on every path, including below API 33 and when the work was already
                    // done.
                    LocaleDelegate.localesSynced = true;
                    return;
                }
        }
    }
}
