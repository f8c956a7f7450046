/*
 * Keeps delivery receipts in the "encp_receipts" preferences and uploads them in the background.
 * storeReceipt saves a receipt only when the id has the expected shape and its user id equals the
 * "sub" claim of the stored token, then calls syncReceipts. syncReceipts runs ReceiptSyncTask kind
 * 0 on one shared single-thread executor, so two uploads never run at once.
 */
package app.listeners;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class DeliveryStore {
    /**
     * One thread makes every sync run in order, one after another.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void syncReceipts(Context context) {
        // The application context is passed so the queued task keeps no reference to an activity.
        Context applicationContext = context.getApplicationContext();
        ReceiptSyncTask task = new ReceiptSyncTask(applicationContext, 0);
        executor.execute(task);
    }

    // Compares the "sub" claim of the stored JWT with the given user id.
    public static boolean tokenSubjectMatches(Context context, String userId) {
        try {
            // Any failure returns false: no token, bad Base64, bad
            // JSON, or a null userId.
            String[] parts = new SessionStore(context).getToken().split("\\.");
            // The middle JWT part is the payload, decoded as URL-safe Base64; a token without
            // exactly three parts fails.
            if (parts.length == 3 && userId.equals(new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8))
                    .optString("sub"))) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    public static void storeReceipt(ContextWrapper wrapper, String deliveryId, String userId) {
        // The pattern accepts any 36 hex digits or hyphens, not only the standard UUID layout;
        // commit is synchronous, so the sync started next sees the new entry.
        if (deliveryId != null && deliveryId.matches("[0-9a-fA-F-]{36}") && tokenSubjectMatches(wrapper, userId)) {
            wrapper.getSharedPreferences("encp_receipts", Context.MODE_PRIVATE).edit().putString(deliveryId, userId).commit();
            syncReceipts(wrapper);
        }
    }
}
