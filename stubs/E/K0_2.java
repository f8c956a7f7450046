// Stand-in for a CameraX surface-update source (obfuscated name), declared only so merged library code compiles.
package E;

import java.util.Collection;

public class K0_2 {
    public K0_2 b_3;
    public Object f;
    public Collection e;
}
