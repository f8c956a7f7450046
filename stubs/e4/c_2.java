// Stand-in for Firebase datatransport's SynchronizationGuard (obfuscated name), declared only so merged library code compiles.
package e4;

public interface c_2 {
}
