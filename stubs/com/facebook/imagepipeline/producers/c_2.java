// Stand-in for Fresco's BaseConsumer (obfuscated name), declared only so merged library code compiles.
package com.facebook.imagepipeline.producers;

public abstract class c_2 {
    public static boolean a(int status) {
        throw new UnsupportedOperationException();
    }

    public abstract void h(int status, Object result);

    public abstract void f(Throwable throwable);

    public abstract void j(float progress);

    public abstract void d();
}
