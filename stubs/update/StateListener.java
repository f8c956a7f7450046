// Stand-in for Play Core's InstallStateUpdatedListener.
package update;

public interface StateListener {
    void onStateUpdate(int installStatus);
}
