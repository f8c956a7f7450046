package R;

/**
 * Immutable holder pairing two modes with an int, set once at construction.
 */
public final class ModePair {
  public final Mode first;
  public final Mode second;
  public final int num;

  public ModePair(Mode mode, Mode mode2, int i) {
    this.first = mode;
    this.second = mode2;
    this.num = i;
  }
}
