// Stand-in for Fresco's BaseProducerContext (obfuscated name), declared only so merged library code compiles.
package com.facebook.imagepipeline.producers;

public class d_2 implements Q_2 {
    public Object f;

    public void e() {
        throw new UnsupportedOperationException();
    }
}
