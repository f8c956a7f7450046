/*
 * Joins a base URL and a path by plain concatenation, adding nothing between them.
 */
package urls;

public final class UrlJoiner {
    // The path is already checked to be relative and to start with "/".
    public static String join(String base, String path) {
        return base + path;
    }
}
