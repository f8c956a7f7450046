// Stand-in for an unidentified library value wrapper (invented name), declared only so merged library code compiles.
package wrapper;

public class ViewInsetsWrapper {
    public Object value;
}
