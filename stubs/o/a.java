// Stand-in for AndroidX's arch Function (obfuscated o.a), used as CameraX OverlayEffect's draw listener.
package o;

public interface a {
    Object apply(Object input);
}
