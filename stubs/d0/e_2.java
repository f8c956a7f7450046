// Stand-in for CameraX video's default VideoEncoderConfig supplier (obfuscated name), declared only so merged library code compiles.
package d0;

import android.util.Range;
import android.util.Size;

import java.util.function.Supplier;

public class e_2 implements Supplier<Object> {
    public e_2(String mimeType, E.b1_2 timebase, X.o_2 videoSpec, Size resolution, y.z_2 dynamicRange, Range frameRate) {
    }

    @Override
    public Object get() {
        throw new UnsupportedOperationException();
    }
}
