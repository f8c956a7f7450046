// Stand-in for Fresco MediaUtils' MIME lookup tables (invented name), declared only so merged library code compiles.
package mime;

public class MimeTypeOverrides {
    public static java.util.Map OVERRIDES;
    public static android.webkit.MimeTypeMap MIME_TYPE_MAP;
}
