/*
 * Declares one buffer entry: its integer key, its type tag and typed value accessors.
 */
package mapbuffer;

public interface MapBufferEntry {
   public long getLong();

   public String getStringValue();

   public int getIntValue();

   public MapBuffer getNested();

   public double getDoubleValue();

   public boolean getBooleanValue();

   public int getKey();

   public MapBufferType getType();
}
