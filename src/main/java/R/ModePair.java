/*
 * Immutable value holding two Mode references and an int, all set once by the constructor.
 */
package R;

public final class ModePair {
  public final Mode first;
  public final Mode second;
  public final int num;

  public ModePair(Mode first, Mode second, int num) {
    this.first = first;
    this.second = second;
    this.num = num;
  }
}
