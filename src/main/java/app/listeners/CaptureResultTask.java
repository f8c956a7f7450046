/*
 * Packs three deferred jobs into one Runnable, with kind deciding what target, value, first and
 * second mean. Kind 0 makes the blocking profile request and posts either the profile or the error
 * to the activity's mainHandler. Kind 1 records a freshly archived photo only while its capture is
 * still current. Any other kind forwards a message to the toast module. value is typed Comparable
 * so that either a String or a Uri fits, and each branch casts the fields back to the types its
 * constructor stored.
 */
package app.listeners;

import android.net.Uri;

import com.facebook.react.modules.toast.ToastModule;

import api.ApiClient;

import net.galretro.encp.NativeGpsCameraActivity;

import org.json.JSONObject;

/** Runs deferred camera and toast work; kind selects the job. */
public final class CaptureResultTask implements Runnable {
    /**
     * The value 0 and the default come from the String constructor; 1 comes from the Uri
     * constructor.
     */
    public final int kind;
    public final Object target;
    public final Comparable value;
    /**
     * first and second depend on kind: generation and session version for 0, capture version and
     * token for 1, and the two toast arguments otherwise.
     */
    public final int first;
    public final int second;

    /**
     * kind is passed in explicitly here, so this one constructor builds both the profile job (0)
     * and the toast job.
     */
    public CaptureResultTask(int first, int second, int kind, Object target, String value) {
        this.kind = kind; this.target = target; this.value = value; this.first = first; this.second = second;
    }

    /**
     * This constructor always produces kind 1, with the archived photo URI as value.
     */
    public CaptureResultTask(CaptureSession target, int first, int second, Uri value) {
        this.kind = 1; this.target = target; this.value = value; this.first = first; this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NativeGpsCameraActivity activity = (NativeGpsCameraActivity) target;
                String sessionToken = (String) value;
                int generation = first;
                int sessionVersion = second;
                // Both the parsed result and a parse error are posted to mainHandler, so the
                // follow-up always runs on that handler.
                try {
                    // The generation and session version captured when the job was made are passed
                    // on unchanged, so the posted task gets the values from the time of the
                    // request.
                    JSONObject profile = ApiClient.fetchProfile(sessionToken);
                    activity.mainHandler.post(new CameraStateUpdateTask(activity, generation, sessionVersion, profile, sessionToken));
                } catch (Exception parseError) {
                    // Every exception, including an IOException, a GpsCameraAccessException or a
                    // JSONException, takes this path, and the 2 is passed to CallbackTask as it
                    // is.
                    activity.mainHandler.post(new CallbackTask(activity, generation, parseError, 2));
                }
                return;
            case 1:
                CaptureSession session = (CaptureSession) target;
                int captureVersion = first;
                int captureToken = second;
                Uri archivedUri = (Uri) value;
                // The URI is remembered only if both the global token and the activity's session
                // token still match. After a newer capture this does nothing.
                if (SessionStore.getSessionVersion() == captureVersion && captureToken == session.activity.sessionGeneration) session.activity.rememberSavedUri(archivedUri, "image/jpeg");
                return;
            default:
                // Any other value forwards the text and the two numbers to the toast module.
                ToastModule.b(
                        (ToastModule) target,
                        (String) value,
                        first,
                        second
                );
                return;
        }
    }
}
