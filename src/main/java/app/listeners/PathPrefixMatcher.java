/*
 * Tells whether a path equals a prefix or lies under it: with prefix "/a", "/a/b" matches but
 * "/ab" does not.
 */
package app.listeners;

public final class PathPrefixMatcher {
    public volatile boolean cancelled;

    public static boolean isSameOrSubpath(String path, String prefix) {
        return path.equals(prefix) || path.startsWith(prefix.concat("/"));
    }
}
