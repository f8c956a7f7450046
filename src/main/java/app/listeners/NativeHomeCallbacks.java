/*
 * Receives two asynchronous results for NativeHomeActivity: a push token, stored in the
 * "encp_push" preferences, and a Uri used to save the activity's pending bytes on a background
 * thread.
 */
package app.listeners;

import android.content.Context;
import android.net.Uri;

import com.facebook.react.bridge.Promise;

import app.nativebridge.NativeTask;
import net.galretro.encp.NativeHomeActivity;
import tasks.SuccessListener;

public final class NativeHomeCallbacks implements d.b_2, SuccessListener {
  public final NativeHomeActivity activity;

  public NativeHomeCallbacks(NativeHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Object result) {
    String token = (String) result;
    // apply writes asynchronously, and the token overwrites any earlier value.
    activity.getSharedPreferences("encp_push", Context.MODE_PRIVATE)
        .edit().putString("token", token).apply();
  }

  @Override
  public void g(Object result) {
    Uri uri = (Uri) result;
    // The pending data and promise are taken and cleared before any check, so each result is used
    // once. With no promise nothing happens. A null uri or null data resolves false.
    byte[] data = activity.pendingData;
    Promise promise = activity.pendingPromise;
    activity.pendingData = null;
    activity.pendingPromise = null;
    if (promise == null) return;
    if (uri == null || data == null) {
      promise.resolve(Boolean.FALSE);
      return;
    }
    new Thread(new NativeTask(activity, uri, data, promise, 3),
        "encp-native-pdf-save").start();
  }

}
