/*
 * Accepts a MIME type only when it starts with image/; a null argument throws
 * NullPointerException.
 */
package app.listeners;

import java.util.function.Predicate;

public final class ImageMimeFilter implements Predicate<String> { @Override public boolean test(String mime) { return mime.startsWith("image/"); } }
