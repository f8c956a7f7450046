package comparators;

import java.util.Comparator;

/**
 * Mode 0 keeps natural order and any other mode reverses it, so an unknown mode never throws. Both
 * arguments must be Comparable or the cast throws.
 */
public final class ComparableOrder implements Comparator {
    public static final ComparableOrder NATURAL = new ComparableOrder(0);
    public static final ComparableOrder REVERSED = new ComparableOrder(1);
    // 0 = natural order, otherwise reversed order
    public final int mode;

    public ComparableOrder(final int i) {
        this.mode = i;
    }

    @Override // java.util.Comparator
    public final int compare(final Object o, final Object o2) {
        switch (this.mode) {
            case 0: {
                final Comparable comparable = (Comparable) o;
                final Comparable comparable2 = (Comparable) o2;
                return comparable.compareTo(comparable2);
            }
            default: {
                final Comparable comparable3 = (Comparable) o;
                final Comparable comparable4 = (Comparable) o2;
                // Swapping the operands reverses the order without negating a result, so an
                // Integer.MIN_VALUE from compareTo cannot overflow.
                return comparable4.compareTo(comparable3);
            }
        }
    }

    @Override
    public final Comparator reversed() {
        // Returns the shared constants, so reversing any nonzero mode gives NATURAL.
        switch (this.mode) {
            case 0: {
                return ComparableOrder.REVERSED;
            }
            default: {
                return ComparableOrder.NATURAL;
            }
        }
    }
}
