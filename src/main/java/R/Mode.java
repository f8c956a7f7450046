/*
 * Holds two fieldless Mode singletons, first and second, which differ only by identity.
 */
package R;

public final class Mode {
  public static final Mode first = new Mode();
  public static final Mode second = new Mode();
}
