// Stand-in for an unidentified library interface (obfuscated name) that DispatchTask implements, declared only so merged library code compiles.
package Z0;

public interface k_2 {
}
