// Stand-in for a library change listener (invented name), declared only so merged library code compiles.
package updates;

public interface ChangeListener {
    void onChanged();
}
