// Stand-in for a library set holder; only unreachable library code names it.
package collections;

public class ItemSet {
}
