// Stand-in for a library back-callback entry (invented name), declared only so merged library code compiles.
package callbacks;

public class CallbackEntry {
    public boolean enabled;
    public boolean active;
    public links.ObserverLink observer;
}
