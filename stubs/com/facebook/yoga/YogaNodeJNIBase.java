// Stand-in for Yoga's YogaNodeJNIBase, declared only so merged library code compiles.
package com.facebook.yoga;

public class YogaNodeJNIBase {
    public long W;

    public YogaNodeJNIBase(long handle) {
        this.W = handle;
    }
}
