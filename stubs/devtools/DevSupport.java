// Stand-in for React Native's DevSupportManager, reduced to the dev menu and the enabled flag.
package devtools;

public interface DevSupport {
    void showDevMenu();

    boolean devSupportEnabled();
}
