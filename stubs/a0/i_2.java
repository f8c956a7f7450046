// Stand-in for CameraX audio's AudioStreamImpl (obfuscated name), declared only so merged library code compiles.
package a0;

import android.media.AudioRecord;

import java.util.concurrent.atomic.AtomicBoolean;

public class i_2 {
    public AtomicBoolean d;
    public X.A_2 h;
    public H.k_2 i;
    public a0.h k;
    public AudioRecord a_2;

    public void a() {
        throw new UnsupportedOperationException();
    }
}
