/*
 * Click listener that picks its action by mode: 0 runs MainActivity's back navigation, 1 reloads
 * its WebView, and every other mode passes the callback and clicked view to ReactViewManager.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.facebook.react.views.view.ReactViewManager;

import net.galretro.encp.MainActivity;

import views.ClickableViewGroup;

public final class ViewClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Must be a MainActivity for modes 0 and 1 and a ClickableViewGroup otherwise, or the cast in
     * onClick throws ClassCastException.
     */
    public final KeyEvent.Callback callback;

    public ViewClickListener(KeyEvent.Callback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MainActivity activity = (MainActivity) this.callback;
                activity.onBackNavigation();
                return;
            }
            case 1:
                ((MainActivity) this.callback).webView.reload();
                return;
            default:
                ReactViewManager.a((ClickableViewGroup) this.callback, view);
        }
    }
}
