// Stand-in for CameraX audio's AudioRecordingApi29 callback (obfuscated name), declared only so merged library code compiles.
package a0;

import android.media.AudioManager;

public class h extends AudioManager.AudioRecordingCallback {
    public h(a0.i_2 stream) {
    }
}
