// Stand-in for React Native's ReactApplication (obfuscated i2.e_2): the application that owns the React host.
package i2;

import host.ReactHostHandle;

public interface e_2 {
    ReactHostHandle getReactHost();
}
