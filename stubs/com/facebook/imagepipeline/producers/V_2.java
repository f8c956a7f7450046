// Stand-in for Fresco's SettableProducerContext (obfuscated name), declared only so merged library code compiles.
package com.facebook.imagepipeline.producers;

public class V_2 extends d_2 {
}
