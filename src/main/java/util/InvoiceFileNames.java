/*
 * Wraps a cleaned name part between a caller's prefix and suffix.
 */
package util;

/** Builds safe cache/document file names from a name part that comes from a URL or a server header. */
public final class InvoiceFileNames {
    /**
     * Characters outside letters, digits, dot, dash and underscore become "_", and the name part is
     * cut to 80 characters. An empty name part becomes "dokumen".
     */
    public static String build(String prefix, String name, String suffix) {
        // Leading dots and underscores are stripped after the replacement, so "../etc/passwd"
        // becomes ".._etc_passwd" and then "etc_passwd"; a null name is treated as empty.
        String safe = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^[._]+", "");
        if (safe.length() > 80) safe = safe.substring(0, 80);
        if (safe.isEmpty()) safe = "dokumen";
        return prefix + safe + suffix;
    }
}
