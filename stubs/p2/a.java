// Stand-in for React Native's DefaultNewArchitectureEntryPoint (obfuscated p2.a): release level and loaded flag.
package p2;

public final class a {
    public enum ReleaseLevel { EXPERIMENTAL, CANARY, STABLE }

    public static ReleaseLevel a_2 = ReleaseLevel.STABLE;
    public static boolean b;
}
