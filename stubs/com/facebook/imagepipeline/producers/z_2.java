// Stand-in for Fresco's RequestListener2 (obfuscated name), declared only so merged library code compiles.
package com.facebook.imagepipeline.producers;

public interface z_2 {
    void g(Q_2 context);

    void f(Q_2 context);

    void k(Q_2 context, Throwable throwable);

    void a(Q_2 context);
}
