// Stand-in for Fresco's Producer (obfuscated name), declared only so merged library code compiles.
package com.facebook.imagepipeline.producers;

public interface P_2 {
    void a(c_2 consumer, Q_2 context);
}
