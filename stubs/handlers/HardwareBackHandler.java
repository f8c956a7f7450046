// Stand-in for React Native's DefaultHardwareBackBtnHandler: the activity's default back action.
package handlers;

public interface HardwareBackHandler {
    void invokeDefaultOnBackPressed();
}
