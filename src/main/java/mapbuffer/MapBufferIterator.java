/*
 * Walks positions from 0 up to a last index fixed at construction, wrapping each one in a
 * ReadableMapBufferEntry; removal always throws.
 */
package mapbuffer;

import com.facebook.react.common.mapbuffer.ReadableMapBuffer;

import java.util.Iterator;

public final class MapBufferIterator implements Iterator, kotlin.jvm.internal.markers.KMappedMarker {
   public final ReadableMapBuffer buffer;
   public final int lastIndex;
   public int index;

   public MapBufferIterator(ReadableMapBuffer readableMapBuffer) {
      this.buffer = readableMapBuffer;
      // lastIndex is captured once, so later changes to T are not seen; when T is 0, lastIndex is
      // -1 and hasNext is false at once.
      this.lastIndex = readableMapBuffer.T - 1;
   }

   @Override
   public final boolean hasNext() {
      return this.index <= this.lastIndex;
   }

   @Override
   public final Object next() {
      // The index is post-incremented, so d receives the old position.
      int i = this.index;
      this.index = i + 1;
      return new ReadableMapBufferEntry(this.buffer, this.buffer.d(i));
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
