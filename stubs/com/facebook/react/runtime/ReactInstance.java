// Stand-in for React Native's ReactInstance: holds the instance's native modules by JS name.
package com.facebook.react.runtime;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReactInstance {
    public final Map<String, ReactContextBaseJavaModule> modules = new LinkedHashMap<>();

    public ReactInstance(ReactApplicationContext context, List<ReactContextBaseJavaModule> modules) {
        for (ReactContextBaseJavaModule module : modules) {
            this.modules.put(module.getName(), module);
        }
    }

    /** The module registered under this JS name, or null. */
    public ReactContextBaseJavaModule c(String name) {
        return modules.get(name);
    }

    public <T> T getModule(Class<T> moduleClass) {
        for (ReactContextBaseJavaModule module : modules.values()) {
            if (moduleClass.isInstance(module)) return moduleClass.cast(module);
        }
        return null;
    }

    /** Memory-pressure notice; JS (which would react to it) does not run here, so it is not acted on. */
    public void d(int level) {
    }
}
