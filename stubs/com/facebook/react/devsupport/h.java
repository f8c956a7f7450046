// Stand-in for a React Native devsupport class (obfuscated name), declared only so merged library code compiles.
package com.facebook.react.devsupport;

public class h {
}
