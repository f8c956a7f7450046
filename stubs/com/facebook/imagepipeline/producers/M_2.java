// Stand-in for Fresco's MultiplexProducer.Multiplexer (obfuscated name), declared only so merged library code compiles.
package com.facebook.imagepipeline.producers;

/**
 * Each method throws UnsupportedOperationException, so no result or error reaches a consumer
 * through this stub.
 */
public class M_2 {
    public c_2 g;
    public Object f;
    public java.io.Closeable c;

    public static void b(java.io.Closeable result) {
        throw new UnsupportedOperationException();
    }

    public void g(c_2 consumer, java.io.Closeable result, int status) {
        throw new UnsupportedOperationException();
    }

    public void f(c_2 consumer, Throwable throwable) {
        throw new UnsupportedOperationException();
    }

    public void h(c_2 consumer, float progress) {
        throw new UnsupportedOperationException();
    }

    public void i(int reason) {
        throw new UnsupportedOperationException();
    }
}
