package listeners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.galretro.encp.NativeApplication;

/**
 * Menghitung activity yang sedang started. Saat aplikasi pindah ke background (hitungan jadi 0),
 * pollTask dipost ke main handler; tugas itu memeriksa ulang hitungan, jadi pergantian activity
 * atau rotasi (stop lalu start dalam satu putaran) tidak mengunci sesi.
 */
public final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final NativeApplication application;

    public AppLifecycleCallbacks(NativeApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        NativeApplication app = this.application;
        // Kembali ke foreground: catat waktunya dan batalkan penguncian yang belum jalan.
        if (app.startCount++ == 0) {
            app.startTimeMillis = System.currentTimeMillis();
            app.mainHandler.removeCallbacks(app.pollTask);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        NativeApplication app = this.application;
        if (app.startCount > 0 && --app.startCount == 0) {
            app.mainHandler.post(app.pollTask);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
