/*
 * Four fixed groups of integer attribute identifiers. TEXT_ATTRS and ACTION_ATTRS share two
 * values, and ACTION_ATTRS and VIEW_ATTRS share one.
 */
package attrs;

public abstract class AttributeSets {
   public static final int[] STANDARD_ATTRS = {16843173, 16843551, 16844359, 2130968620, 2130968752};
   public static final int[] TEXT_ATTRS = {2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729};
   public static final int[] ACTION_ATTRS = {2130968728, 2130968729, 2130968731};
   public static final int[] VIEW_ATTRS = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968720, 2130968730, 2130968731, 2130968732, 2130968898};
}
