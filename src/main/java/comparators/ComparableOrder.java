/*
 * Orders objects by their own Comparable.compareTo, either naturally or with the operands swapped.
 * Two shared instances are kept so that reversing one yields the other.
 */
package comparators;

import java.util.Comparator;

public final class ComparableOrder implements Comparator {
    public static final ComparableOrder NATURAL = new ComparableOrder(0);
    public static final ComparableOrder REVERSED = new ComparableOrder(1);
    // 0 = natural order, otherwise reversed order
    public final int mode;

    public ComparableOrder(final int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(final Object first, final Object second) {
        switch (this.mode) {
            case 0: {
                return ((Comparable) first).compareTo(second);
            }
            // Any mode other than 0 counts as reversed, so new ComparableOrder(5) compares like
            // REVERSED; both operands must be mutually Comparable or a ClassCastException is
            // thrown.
            default: {
                return ((Comparable) second).compareTo(first);
            }
        }
    }

    @Override
    public final Comparator reversed() {
        // Returns a shared instance rather than a new one, and any nonzero mode maps back to
        // NATURAL.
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
