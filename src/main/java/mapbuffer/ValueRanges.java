package mapbuffer;

public final class ValueRanges {
   public static final ValueRanges INSTANCE = new ValueRanges();
   /**
    * 0 and 65535 bound an unsigned 16-bit value.
    */
   public static final E5.c_2 SHORT_RANGE = new E5.c_2(0, 65535, 1);
}
