/*
 * Declares an iterable map keyed by integers, with a presence check, typed getters per key and an
 * entry count.
 */
package mapbuffer;

public interface MapBuffer extends Iterable, kotlin.jvm.internal.markers.KMappedMarker {
   ValueRanges INSTANCE = ValueRanges.INSTANCE;

   public MapBuffer getMap(int i);

   public boolean hasKey(int i);

   public boolean getBoolean(int i);

   public int getCount();

   public double getDouble(int i);

   public int getInt(int i);

   public String getString(int i);
}
