// Stand-in for React Native's ReadableMapBuffer entry (invented name), declared only so merged library code compiles.
package mapbuffer;

public class ReadableMapBufferEntry {
    public ReadableMapBufferEntry(com.facebook.react.common.mapbuffer.ReadableMapBuffer buffer, int offset) {
    }
}
