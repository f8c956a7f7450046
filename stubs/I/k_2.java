// Stand-in for CameraX's Futures utilities (obfuscated name), declared only so merged library code compiles.
package I;

import java.util.concurrent.Executor;

public final class k_2 {
    public static void a(J4.a future, Object callback, Executor executor) {
        throw new UnsupportedOperationException();
    }

    public static J4.a f(J4.a future) {
        throw new UnsupportedOperationException();
    }

    public static I.m_2 e(java.util.List values) {
        throw new UnsupportedOperationException();
    }
}
