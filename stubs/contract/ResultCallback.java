// Stand-in for AndroidX activity's ActivityResultCallback (invented name), declared only so merged library code compiles.
package contract;

public interface ResultCallback {
    void onResult(Object result);
}
