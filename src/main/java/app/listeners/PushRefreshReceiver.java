/*
 * Turns a push-refresh broadcast into the React Native event "encpPushRefresh", carrying the
 * target path and whether the token changed.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import net.galretro.encp.ENCPNativeModule;

public final class PushRefreshReceiver extends BroadcastReceiver {
    public final ENCPNativeModule module;

    public PushRefreshReceiver(ENCPNativeModule module) {
        this.module = module;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no active React instance the broadcast is dropped; it is not queued for later
        // delivery.
        if (module.getReactApplicationContext().hasActiveReactInstance()) {
            WritableMap map = Arguments.createMap();
            String path = intent.getStringExtra("path");
            // A path rejected by UrlAllowlist is sent as "", so JS only receives paths that
            // passed the check.
            map.putString("path", UrlAllowlist.isAllowedPath(path) ? path : "");
            // Broadcasts without the "token_changed" extra report false.
            map.putBoolean("tokenChanged", intent.getBooleanExtra("token_changed", false));
            module.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("encpPushRefresh", map);
        }
    }
}
