// Stand-in for AndroidX Activity's ActivityResultContracts, reduced to the three contracts the portal screen registers.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public final class ActivityResultContracts {
    /** Any intent; the result is an ActivityResult (d.a). */
    public static final class StartActivityForResult extends ActivityResultContract<Intent, d.a> {
        @Override
        public Intent createIntent(Context context, Intent input) {
            return input;
        }

        @Override
        public d.a parseResult(int resultCode, Intent intent) {
            return new d.a(resultCode, intent);
        }
    }

    /** Captures a photo into the given Uri; the result says whether it was saved. */
    public static final class TakePicture extends ActivityResultContract<Uri, Boolean> {
        @Override
        public Intent createIntent(Context context, Uri input) {
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input);
        }

        @Override
        public Boolean parseResult(int resultCode, Intent intent) {
            return resultCode == Activity.RESULT_OK;
        }
    }

    /** Asks the user where to create a document of the given MIME type; the result is its Uri or null. */
    public static final class CreateDocument extends ActivityResultContract<String, Uri> {
        private final String mimeType;

        public CreateDocument(String mimeType) {
            this.mimeType = mimeType;
        }

        @Override
        public Intent createIntent(Context context, String input) {
            return new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(mimeType).putExtra(Intent.EXTRA_TITLE, input);
        }

        @Override
        public Uri parseResult(int resultCode, Intent intent) {
            return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        }
    }
}
