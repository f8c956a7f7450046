/*
 * Declares a single-method function that turns one object into another.
 */
package functional;

public interface Mapper {
   Object map(Object value);
}
