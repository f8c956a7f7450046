/*
 * Adapts ValueCallback to one of two targets chosen by kind. Kind 0 takes a string result and may
 * navigate back in MainActivity. Any other kind passes the value to a React Native Callback as a
 * Boolean.
 */
package app.listeners;

import android.webkit.ValueCallback;

import com.facebook.react.bridge.Callback;

import net.galretro.encp.MainActivity;

public final class ValueCallbackAdapter implements ValueCallback {
    public final int kind;
    public final Object target;

    public ValueCallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) target;
                String result = (String) value;
                // Only the exact string "true" keeps the page. A null, "false" or any other value
                // calls goBackOrFinish, unless the activity is finishing or destroyed.
                if (!activity.isFinishing() && !activity.isDestroyed() && !"true".equals(result)) {
                    activity.goBackOrFinish();
                }
                return;
            default:
                ((Callback) target).invoke((Boolean) value);
                return;
        }
    }
}
