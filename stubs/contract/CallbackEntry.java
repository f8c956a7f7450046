// Stand-in for AndroidX activity's ActivityResultRegistry.CallbackAndContract (invented name), declared only so merged library code compiles.
package contract;

public class CallbackEntry {
    public ResultCallback callback;
}
