// Stand-in for CameraX video's EncoderImpl (obfuscated name), declared only so merged library code compiles.
package e0;

import android.media.MediaCodec;
import android.util.Range;

import java.util.Queue;
import java.util.concurrent.ScheduledFuture;

/**
 * Every method throws UnsupportedOperationException, where CameraX's encoder drives its
 * MediaCodec; the fields here only hold whatever callers assign.
 */
public class A_2 {
    public int G;
    public String a_2;
    public Object g;
    public boolean D;
    public boolean t;
    public boolean C;
    public MediaCodec f;
    public Queue l;
    public Range w;
    public Object z;
    public boolean y;
    public ScheduledFuture A;

    public void g() {
        throw new UnsupportedOperationException();
    }

    public void i() {
        throw new UnsupportedOperationException();
    }

    public void k(int state) {
        throw new UnsupportedOperationException();
    }

    public void m() {
        throw new UnsupportedOperationException();
    }

    public void f() {
        throw new UnsupportedOperationException();
    }

    public void d() {
        throw new UnsupportedOperationException();
    }

    public void l() {
        throw new UnsupportedOperationException();
    }
}
