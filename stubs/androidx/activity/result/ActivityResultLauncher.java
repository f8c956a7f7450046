// Stand-in for AndroidX Activity's ActivityResultLauncher: launch(input) starts the contract's intent for a result.
package androidx.activity.result;

public interface ActivityResultLauncher<I> {
    /**
     * Only launch(input) is declared here; the AndroidX launcher also offers unregister() and
     * launch with options.
     */
    void launch(I input);
}
