// Stand-in for CameraX video's profile-based VideoEncoderConfig supplier (obfuscated name), declared only so merged library code compiles.
package E;

import android.util.Range;
import android.util.Size;

import java.util.function.Supplier;

public class o_2 implements Supplier<Object> {
    public o_2(String mimeType, b1_2 timebase, X.o_2 videoSpec, Size resolution, k_2 profile, y.z_2 dynamicRange, Range frameRate) {
    }

    @Override
    public Object get() {
        throw new UnsupportedOperationException();
    }
}
