// Stand-in for Kotlin's string-template helpers.
package text;

public final class Joiner {
    public static String wrap(String prefix, String suffix, int value) {
        return prefix + value + suffix;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
