// Stand-in for AndroidX Collection's ArraySet (AppCompat's set of live delegates); only unreachable library code uses it.
package collection;

public final class RefSet {
}
