// Stand-in for a library observer link (invented name), declared only so merged library code compiles.
package links;

public class ObserverLink {
    public Object target;
}
