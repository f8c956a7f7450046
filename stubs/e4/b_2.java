// Stand-in for Firebase datatransport's SynchronizationGuard.CriticalSection (obfuscated name), declared only so merged library code compiles.
package e4;

public interface b_2 {
    Object a();
}
