// Stand-in for an unidentified library state event (invented name), declared only so merged library code compiles.
package events;

public class StateEvent {
}
