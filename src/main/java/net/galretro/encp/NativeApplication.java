package net.galretro.encp;

import tasks.DelayedTask;

import A2.d_2;


import listeners.AppLifecycleCallbacks;

import app.listeners.EncpPackage;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;

import i2.e_2;

import java.io.IOException;
import java.util.Collections;

import kotlin.NoWhenBranchMatchedException;

import p2.a;

/**
 * NativeApplication — entry point aplikasi Android.
 *
 * - Inisialisasi SoLoader (diperlukan untuk memuat native .so React Native)
 * - Registrasi callback untuk ActivityLifecycle
 */
public final class NativeApplication extends Application implements e_2 {

  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public int startCount;
  public long startTimeMillis;
  public ReactHostImpl reactHost;
  public final DelayedTask pollTask = new DelayedTask(20, this);

  @Override
  public final void onCreate() {
    super.onCreate();

    // SoLoader — wajib dipanggil sebelum menggunakan native .so
    try {
      // The mapping is stored under the SoLoader class lock before init runs, so init sees it.
      synchronized (SoLoader.class) {
        SoLoader.o = OpenSourceMergedSoMapping.a;
      }
      SoLoader.init(this, 0);
    } catch (IOException e) {
      // Startup fails here instead of continuing without native libraries.
      throw new RuntimeException(e);
    }

    // Pilih feature flags sesuai mode yang dikonfigurasi
    int releaseLevel = a.a_2.ordinal();
    // Only ordinals 0 to 2 are handled and any other throws NoWhenBranchMatchedException, so a.b is set only after an
    // override succeeds.
    if (releaseLevel == 0)
      ReactNativeFeatureFlagsCxxInterop.override(new A2.e_2(0));
    else if (releaseLevel == 1)
      ReactNativeFeatureFlagsCxxInterop.override(new d_2(0));
    else if (releaseLevel == 2)
      ReactNativeFeatureFlagsCxxInterop.override(new d_2(1));
    else
      throw new NoWhenBranchMatchedException();
    a.b = true;

    p2.c_2.q();

    // Pasang lifecycle callbacks
    registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
  }

  /** React host aplikasi, dibuat sekali dengan package aplikasi (EncpPackage → ENCPNativeModule). */
  @Override
  public synchronized ReactHostImpl getReactHost() {
    if (reactHost == null) {
      reactHost = new ReactHostImpl(this, Collections.singletonList(new EncpPackage()));
    }
    return reactHost;
  }

  public static final int DEFAULT_FLAG;

  static {
    DEFAULT_FLAG = 0;
  }
}
