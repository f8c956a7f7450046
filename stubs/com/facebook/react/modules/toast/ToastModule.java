// Stand-in for React Native's ToastModule, declared only so merged library code compiles.
package com.facebook.react.modules.toast;

public class ToastModule {
    public static void a(ToastModule module, String message, int duration) {
        throw new UnsupportedOperationException();
    }

    public static void b(ToastModule module, String message, int duration, int gravity) {
        throw new UnsupportedOperationException();
    }
}
