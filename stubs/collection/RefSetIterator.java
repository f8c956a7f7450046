// Stand-in for AndroidX Collection's ArraySet iterator; only unreachable library code uses it.
package collection;

public final class RefSetIterator {
    public RefSetIterator(RefSet set) {
    }

    /**
     * Always reports no elements, unlike ArraySet's iterator, which walks the set.
     */
    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new UnsupportedOperationException();
    }
}
