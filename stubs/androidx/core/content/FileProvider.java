// Stand-in for AndroidX's FileProvider: content:// uris for files under cache/referrals (the app's <cache-path name="referrals" path="referrals/"/>), and serving them.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    private static final String ROOT = "referrals";

    private static File root(Context context) throws IOException {
        return new File(context.getCacheDir(), ROOT).getCanonicalFile();
    }

    /** Throws IllegalArgumentException for a file outside the configured root, as the library does. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String rootPath = root(context).getPath();
            String path = file.getCanonicalPath();
            if (!path.startsWith(rootPath + File.separator)) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(Uri.encode(ROOT) + "/" + Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        try {
            File root = root(getContext());
            String path = uri.getPath();
            String prefix = "/" + ROOT + "/";
            File file = path != null && path.startsWith(prefix) ? new File(root, path.substring(prefix.length())).getCanonicalFile() : null;
            if (file == null || !file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored and files always open read-only. FileProvider honours the
        // requested mode.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = fileFor(uri);
            // The projection is ignored and both columns are always returned. FileProvider returns
            // only the requested columns.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        String path = uri.getPath();
        // Only .png gets a real type here. FileProvider looks up the MIME type for any file
        // extension.
        return path != null && path.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
