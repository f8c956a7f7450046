// Stand-in for AndroidX activity's ActivityResultRegistry (invented name), declared only so merged library code compiles.
package registry;

import android.content.Intent;

import java.util.List;
import java.util.Map;

public class ResultRegistry {
    public Map requestKeys;
    public Map callbacks;
    public Map pendingResults;
    public Map parsedResults;
    public List launchedKeys;

    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        // This throws, whereas ActivityResultRegistry returns false when the request code has no
        // registered key.
        throw new UnsupportedOperationException();
    }
}
