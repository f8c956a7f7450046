/*
 * Holds a shared singleton and an inclusive integer range from 0 to 65535.
 */
package mapbuffer;

public final class ValueRanges {
   public static final ValueRanges INSTANCE = new ValueRanges();
   public static final kotlin.ranges.IntRange SHORT_RANGE = new kotlin.ranges.IntRange(0, 65535);
}
