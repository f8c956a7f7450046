// Stand-in for React Native's MapBuffer.DataType (invented name), declared only so merged library code compiles.
package mapbuffer;

public enum MapBufferType {
}
