// Stand-in for an unidentified library result listener (invented name), declared only so merged library code compiles.
package profile;

public interface ProfileResultListener {
    void onResult(int code, Object data);
}
