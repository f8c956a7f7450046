// Stand-in for CameraX's VideoRecordEvent.Finalize: output uri (Uri.EMPTY for a file output) and error (0 none, 4 source inactive).
package video;

import android.net.Uri;

public final class FinalizeEvent extends RecordEvent {
    public final Output outputResults;
    public final int error;

    public FinalizeEvent(long durationNanos, Uri uri, int error) {
        super(durationNanos);
        this.outputResults = new Output(uri);
        this.error = error;
    }

    public static final class Output {
        public final Uri uri;

        Output(Uri uri) {
            this.uri = uri;
        }
    }
}
