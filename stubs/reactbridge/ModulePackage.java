// Stand-in for React Native's ReactPackage: a package's native modules and view managers.
package reactbridge;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ModulePackage {
    List createModules(ReactApplicationContext reactContext);

    List createViewManagers(ReactApplicationContext reactContext);
}
