// Stand-in for Kotlin's ResultKt as bundled by AndroidX DataStore (obfuscated name), declared only so merged library code compiles.
package androidx.datastore.preferences.protobuf;

public class k0_2 {
    public static void u(Object result) {
        throw new UnsupportedOperationException();
    }
}
