// Stand-in for Firebase Common's FirebaseCommonRegistrar, declared only so merged library code compiles.
package com.google.firebase;

public class FirebaseCommonRegistrar {
    public static String a(String value) {
        throw new UnsupportedOperationException();
    }
}
