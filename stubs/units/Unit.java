// Stand-in for Kotlin's Unit (invented name), declared only so merged library code compiles.
package units;

public class Unit {
    public static final Unit INSTANCE = new Unit();
}
