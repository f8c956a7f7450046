/*
 * Registers ENCPNativeModule as the only native module for React Native and supplies no view
 * managers.
 */
package app.listeners;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

import net.galretro.encp.ENCPNativeModule;

import reactbridge.ModulePackage;

public final class EncpPackage implements ModulePackage {
    @Override
    public List createModules(ReactApplicationContext reactApplicationContext) {
        // Each call makes a new module bound to the given context.
        return Collections.singletonList(new ENCPNativeModule(reactApplicationContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
