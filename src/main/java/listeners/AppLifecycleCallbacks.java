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
        // Kembali ke foreground: catat waktunya dan batalkan penguncian yang belum jalan.
        if (application.startCount++ == 0) {
            application.startTimeMillis = System.currentTimeMillis();
            application.mainHandler.removeCallbacks(application.pollTask);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (application.startCount > 0 && --application.startCount == 0) {
            application.mainHandler.post(application.pollTask);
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
