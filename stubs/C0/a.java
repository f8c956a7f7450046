// Stand-in for an obfuscated CameraX holder class (C0.a), reduced to the field the unreachable ImageCapture code reads.
package C0;

public final class a {
    public Object S;
}
