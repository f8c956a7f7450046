// Stand-in for a CameraX encoder state observable (obfuscated name), declared only so merged library code compiles.
package e0;

import java.util.Map;

public class v_2 {
    public Map R;
    public Z.b_2 S;
}
