// Stand-in for Fresco's ProducerContext (obfuscated name), declared only so merged library code compiles.
package com.facebook.imagepipeline.producers;

public interface Q_2 {
}
