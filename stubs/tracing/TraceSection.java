// Stand-in for Fresco's FrescoSystrace (invented name), declared only so merged library code compiles.
package tracing;

public class TraceSection {
    public static void mark() {
        throw new UnsupportedOperationException();
    }
}
