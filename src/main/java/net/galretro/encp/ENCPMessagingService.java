/*
 * Handles push traffic: it saves new tokens, cancels or posts notifications, stores delivery
 * receipts and signals the app through a PUSH_REFRESH broadcast limited to this package. Each
 * incoming message is first dropped if its optional user_id fails the DeliveryStore check. A
 * clear_notifications action cancels notifications posted up to a given time. Any other message
 * stores a receipt and then, if permission allows, posts a notification on the encp_alerts_v2
 * channel. The channel is set up again before each such notification, and a delivery id supplies
 * both the notification tag and its id.
 */
package net.galretro.encp;

import app.listeners.DeliveryStore;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.FirebaseMessagingService;

import f5.r_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import org.json.JSONArray;

/**
 * ENCPMessagingService — Service FCM yang menangani push notification.
 */
public final class ENCPMessagingService extends FirebaseMessagingService {

    /**
     * Cancels active notifications posted at or before beforeMillis: all of them when clearAll is
     * true, otherwise only those whose tag is in ids. With clearAll false and ids null, nothing is
     * cancelled.
     */
    public static void cancelNotifications(Context context, boolean clearAll, JSONArray ids, long beforeMillis) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        HashSet<String> wanted = new HashSet<>();
        // optString converts non-string elements to text, so a numeric id still matches a string
        // tag.
        if (ids != null) for (int i = 0; i < ids.length(); i++) wanted.add(ids.optString(i));
        for (StatusBarNotification item : notificationManager.getActiveNotifications()) {
            if (item.getPostTime() <= beforeMillis && (clearAll || wanted.contains(item.getTag()))) {
                notificationManager.cancel(item.getTag(), item.getId());
            }
        }
    }

    // Token FCM baru
    @Override
    public final void d(String token) {
        // Simpan token ke SharedPreferences
        getSharedPreferences("encp_push", MODE_PRIVATE)
                .edit()
                .putString("token", token)
                .apply();
        // The token_changed extra lets receivers tell a token update apart from an ordinary
        // message refresh.
        sendBroadcast(new Intent(getPackageName() + ".PUSH_REFRESH").setPackage(getPackageName()).putExtra("token_changed", true));
    }

    // Pesan FCM yang masuk
    @Override
    public final void c(r_2 message) {

        HashMap payload = message.a();
        String targetUserId = (String) payload.get("user_id");
        // Messages for another user stop here; messages with no user_id go on.
        if (targetUserId != null && !DeliveryStore.tokenSubjectMatches(this, targetUserId)) return;
        if ("clear_notifications".equals(payload.get("action"))) {
            // Clearing also needs a user_id, so an unaddressed clear_notifications message does
            // nothing and sends no refresh.
            if (targetUserId == null || !DeliveryStore.tokenSubjectMatches(this, targetUserId)) return;
            try {
                // A missing or malformed before_ms throws and is swallowed, so nothing is
                // cancelled, yet the refresh below is still sent.
                cancelNotifications(this, true, null, Long.parseLong((String) payload.get("before_ms")));
            } catch (Exception ignored) {}
            sendBroadcast(new Intent(getPackageName() + ".PUSH_REFRESH").setPackage(getPackageName()));
            return;
        }
        // The receipt is stored before the permission check, so it is recorded even when no
        // notification is shown; a missing user_id becomes an empty string.
        DeliveryStore.storeReceipt(this, (String) payload.get("delivery_id"), targetUserId == null ? "" : targetUserId);
        sendBroadcast(new Intent(getPackageName() + ".PUSH_REFRESH").setPackage(getPackageName()));

        // Cek permission notifikasi (Android 13+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later, without POST_NOTIFICATIONS granted, the method ends after the
            // receipt and refresh.
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) return;
        }

        createChannel(this);

        HashMap data = message.a();
        // Once message.b() is non-null its a and b fields are used even when null, and the fixed
        // defaults below then apply instead of the data entries.
        String title = message.b() != null
                ? message.b().a
                : (String) data.get("title");
        String body = message.b() != null
                ? message.b().b
                : (String) data.get("body");
        String url = (String) data.get("url");
        String deliveryId = (String) data.get("delivery_id");
        // The fallbacks run google.message_id, then message_id, then a random UUID, so deliveryId
        // is never null when it is hashed and used as a tag.
        if (deliveryId == null || deliveryId.isEmpty()) {
            deliveryId = message.R.getString("google.message_id");
            if (deliveryId == null) deliveryId = message.R.getString("message_id");
        }
        if (deliveryId == null) deliveryId = UUID.randomUUID().toString();

        // Intent yang membuka app saat notifikasi diklik
        Intent intent = new Intent(
                this, NativeHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (url != null)
            intent.putExtra("url", url);
        // These extras carry the raw delivery_id and user_id, which may be null, not the fallback
        // id computed above.
        intent.putExtra("delivery_id", (String) data.get("delivery_id"));
        intent.putExtra("user_id", (String) data.get("user_id"));

        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE;
        // The request code is deliveryId.hashCode(), so each delivery gets its own PendingIntent;
        // with FLAG_UPDATE_CURRENT, a repeated code replaces the extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, deliveryId.hashCode(), intent, flags);

        // This channel id must match the one registered in createChannel.
        Notification.Builder builder = new Notification.Builder(this, "encp_alerts_v2")
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(getColor(R.color.notification_accent))
                .setContentTitle(title == null ? "Tarvo Portal" : title)
                .setContentText(body == null ? "Ada pembaruan pada akun Anda." : body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Using the delivery id as tag and its hash as id means a repeated delivery replaces its
        // earlier notification, and cancelNotifications can match it by tag.
        getSystemService(NotificationManager.class).notify(deliveryId, deliveryId.hashCode(), builder.build());
    }

    /**
     * Buat notification channel.
     * Aman dipanggil berkali-kali.
     */
    public static void createChannel(Context context) {
        // With no stored language the value is "id", which, like any value other than zh or en,
        // selects the third name.
        String language = context.getSharedPreferences("encp_preferences", MODE_PRIVATE).getString("language", "id");
        String channelName = "zh".equals(language) ? "TARVO 服务通知" : "en".equals(language) ? "TARVO service alerts" : "Notifikasi layanan TARVO";
        NotificationChannel ch = new NotificationChannel(
                "encp_alerts_v2",
                channelName,
                NotificationManager.IMPORTANCE_HIGH);

        ch.setDescription("Notifikasi tagihan, trafik, perangkat, dan status layanan Tarvo Portal");
        ch.enableVibration(true);
        ch.setSound(
                RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION),
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
        ch.enableLights(true);
        ch.setLightColor(Color.CYAN);

        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // The fixed channel id means repeated calls target one channel rather than adding new
        // ones.
        nm.createNotificationChannel(ch);
    }
}
