// Stand-in for a CameraX processing node (obfuscated name), declared only so merged library code compiles.
package A0;

import java.util.Map;

public class p_2 {
    public void z(O.q_2 input, Map.Entry entry) {
        throw new UnsupportedOperationException();
    }

    public Object S;
    public Object T;
    public Object U;

    public void U(String backendName) {
        throw new UnsupportedOperationException();
    }

    public W3.i_2 w() {
        throw new UnsupportedOperationException();
    }
}
