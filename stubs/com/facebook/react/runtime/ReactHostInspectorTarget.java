// Stand-in for React Native's ReactHostInspectorTarget, declared only so merged library code compiles.
package com.facebook.react.runtime;

public class ReactHostInspectorTarget {
}
