/*
 * Collects small one-off actions selected by mode. Mode 0 clears cookies through ENCPNativeModule,
 * mode 1 expires the "encp_token" cookie, 2 and 4 read static values, 4 also logs a React
 * loading-end marker, and 6 writes a debug log. Modes 5 and 7 do nothing, while mode 3 and any
 * mode outside 0–7 throw a NullPointerException when run.
 */
package app.listeners;

import android.util.Log;
import android.webkit.CookieManager;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.runtime.ReactHostImpl;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import java.util.concurrent.atomic.AtomicInteger;

import net.galretro.encp.ENCPNativeModule;

public final class MiscTask implements Runnable {
    public final int mode;

    public MiscTask(int mode) {
        this.mode = mode;
    }

    private void noop() {
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                ENCPNativeModule.bridgeClearCookies();
                return;
            case 1:
                // An empty value with Max-Age=0 expires the cookie; flush writes the cookie store
                // to disk right away.
                CookieManager.getInstance().setCookie("https://portal.example", "encp_token=; Path=/; Max-Age=0; Secure; HttpOnly; SameSite=Lax");
                CookieManager.getInstance().flush();
                return;
            case 2: {
                int receiverFlag = AlarmManagerSchedulerBroadcastReceiver.a_2;
                return;
            }
            case 3:
                throw null;
            case 4: {
                AtomicInteger counter = ReactHostImpl.t;
                ReactMarker.logMarker(ReactMarkerConstants.REACT_BRIDGELESS_LOADING_END, 1);
                return;
            }
            case 5:
                return;
            case 6:
                Log.d("Camera2CapturePipeline", "enableExternalFlashAeMode disabled");
                return;
            case 7:
                return;
            default:
                throw null;
        }
    }

    /**
     * Keeps only the mode; the second argument is not stored.
     */
    public MiscTask(int mode, Object ignored) {
        this.mode = mode;
    }
}
