// Stand-in for CameraX audio's Api29Impl (obfuscated name), declared only so merged library code compiles.
package b0;

import android.media.AudioManager;
import android.media.AudioRecord;

import java.util.concurrent.Executor;

public final class a {
    /**
     * Both methods throw instead of registering or unregistering the AudioRecord's recording
     * callback.
     */
    public static void k(AudioRecord record, Executor executor, AudioManager.AudioRecordingCallback callback) {
        throw new UnsupportedOperationException();
    }

    public static void l(AudioRecord record, AudioManager.AudioRecordingCallback callback) {
        throw new UnsupportedOperationException();
    }
}
