// Stand-in for an unidentified library value event (invented name), declared only so merged library code compiles.
package values;

public class ValueEvent {
}
