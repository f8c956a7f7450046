// Stand-in for CameraX's Camera interface (obfuscated y.k_2).
package y;

public interface k_2 {
}
