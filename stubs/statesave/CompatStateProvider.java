// Stand-in for AppCompatActivity's saved-state provider ("androidx:appcompat"); the plain activity keeps no AppCompat state.
package statesave;

import android.os.Bundle;

import compat.CompatActivity;

public final class CompatStateProvider {
    public CompatStateProvider(CompatActivity activity) {
    }

    public Bundle saveState() {
        return new Bundle();
    }
}
