// Stand-in for an unidentified library result relay (invented name), declared only so merged library code compiles.
package profile;

public class ResultRelay {
    public Object listener;
}
