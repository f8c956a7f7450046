// Stand-in for React Native's ImageStoreManager, declared only so merged library code compiles.
package com.facebook.react.modules.camera;

public class ImageStoreManager {
    public static void a(ImageStoreManager module, String uri, com.facebook.react.bridge.Callback success,
            com.facebook.react.bridge.Callback error) {
        throw new UnsupportedOperationException();
    }
}
