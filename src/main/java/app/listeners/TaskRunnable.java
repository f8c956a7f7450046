/*
 * Runs one of several unrelated jobs chosen by kind. Each job casts target to its own type and
 * reads value as an int argument. Kind 0 fetches a remote JSON policy on whatever thread runs this
 * and then posts a ReloadPageTask with the result to the activity's UI thread. Kind 1 applies a
 * video source state change. Kind 2 resizes an audio buffer, and kind 3 queues an encoder input
 * buffer. Kind 4 forwards a level to a weakly held React instance, kind 5 passes the value on, and
 * kind 6 closes session surfaces after an error. Any other kind removes an id from a view and
 * redraws it.
 */
package app.listeners;

import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.runtime.ReactInstance;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import net.galretro.encp.MainActivity;

import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The constructor takes value first, then kind, then target, which differs from the field
     * order, so callers must pass the arguments in this order.
     */
    public TaskRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) target;
                HttpURLConnection connection = null;
                boolean policyEnabled = false;
                // Fetches the catalog policy; bodies larger than 4096 bytes are ignored and any failure leaves the flag off.
                try {
                    connection = (HttpURLConnection) new URL("https://api.example/api/mobile/catalog-policy").openConnection();
                    // Redirects are not followed, so a redirect response is not 200 and leaves the
                    // flag off.
                    connection.setInstanceFollowRedirects(false);
                    // Connecting and reading each time out after 8 seconds, which bounds how long
                    // this thread blocks before the reload is posted.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("User-Agent", "ExampleApp-Android/1.8.30");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    if (connection.getResponseCode() == 200) {
                        try (InputStream inputStream = connection.getInputStream()) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            int read;
                            while ((read = inputStream.read(buffer)) != -1) {
                                stream.write(buffer, 0, read);
                                // Example: with full 1024-byte reads, a 5000-byte body stops after
                                // the fifth read at 5120 bytes, and the size check below then
                                // skips parsing.
                                if (stream.size() > 4096) {
                                    break;
                                }
                            }
                            if (stream.size() <= 4096) {
                                Object policy = new JSONObject(stream.toString(StandardCharsets.UTF_8.name()))
                                        .opt("vps_products_enabled");
                                // Only a JSON boolean true turns the flag on; a string "true" or a
                                // number leaves it off.
                                policyEnabled = policy instanceof Boolean && (Boolean) policy;
                            }
                        }
                    }
                } catch (Exception e) {
                    // The flag stays off when the policy cannot be read.
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // This is posted after the finally block, so the reload runs on the UI thread
                // whether or not the fetch worked, carrying the original value along.
                activity.runOnUiThread(new ReloadPageTask(value, activity, policyEnabled));
                return;
            case 1:
                X.J_2 recorder = (X.J_2) target;
                int newState = value;
                int oldState = recorder.k0;
                recorder.k0 = newState;
                // The new state is stored before the comparison, so a repeat of the same state
                // only logs and changes nothing else.
                if (oldState != newState) {
                    b.l_2.g("Recorder", "Video source has transitioned to state: ".concat(C1.f_2.r(newState)));
                    if (newState == 3) {
                        if (recorder.C == null) {
                            X.H_2 timeoutTask = recorder.f0;
                            if (timeoutTask != null) {
                                // The flag is set before cancelling, so a task is cancelled at
                                // most once; cancel(false) lets a task that is already running
                                // finish, and the future is then dropped.
                                if (!timeoutTask.d) {
                                    timeoutTask.d = true;
                                    Future<?> future = timeoutTask.f;
                                    if (future != null) {
                                        future.cancel(false);
                                        timeoutTask.f = null;
                                    }
                                }
                                recorder.f0 = null;
                            }
                            recorder.t(false);
                        } else {
                            recorder.a0 = true;
                            X.l_2 activeRecording = recorder.r_3;
                            if (activeRecording != null) {
                                recorder.r(activeRecording, 4, null);
                            }
                        }
                    } else if (newState == 2) {
                        Future<?> pendingFuture = recorder.Z;
                        // The encoder step runs only when cancel(false) succeeds, meaning the
                        // future had neither completed nor been cancelled already.
                        if (pendingFuture != null && pendingFuture.cancel(false)) {
                            e0.A_2 encoder = recorder.G;
                            if (encoder != null) {
                                X.J_2.q(encoder);
                            }
                        }
                    }
                } else {
                    b.l_2.g("Recorder", "Video source transitions to the same state: ".concat(C1.f_2.r(newState)));
                }
                return;
            case 2:
                a0.n_2 audioStream = (a0.n_2) target;
                int bufferSize = value;
                int oldSize = audioStream.l;
                if (oldSize != bufferSize) {
                    int frameSize = audioStream.h;
                    // The requested size is rounded down to a whole number of frames: with a frame
                    // size of 4, a request of 1026 becomes 1024. The check above compares the raw
                    // request with the stored rounded size, so asking for 1026 again logs again.
                    audioStream.l = (bufferSize / frameSize) * frameSize;
                    b.l_2.g("BufferedAudioStream", C1.f_2.h("Update buffer size from ", " to ", oldSize).append(audioStream.l).toString());
                }
                return;
            case 3:
                e0.x_2 inputCallback = (e0.x_2) target;
                int bufferIndex = value;
                e0.A_2 encoderImpl = inputCallback.l;
                // An input buffer that arrives after the callback is marked reset is logged and
                // dropped.
                if (inputCallback.j) {
                    b.l_2.J(encoderImpl.a_2, "Receives input frame after codec is reset.");
                    return;
                }
                int stateOrdinal = r.y_2.h(encoderImpl.G);
                // Ordinals 0, 7 and 8 drop the buffer silently; ordinals 1 to 6 queue its index
                // and call d(); any other ordinal throws.
                if (stateOrdinal == 0 || stateOrdinal == 7 || stateOrdinal == 8) {
                    return;
                }
                switch (stateOrdinal) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        encoderImpl.l.offer(bufferIndex);
                        encoderImpl.d();
                        return;
                    default:
                        throw new IllegalStateException("Unknown state: ".concat(C1.f_2.o(encoderImpl.G)));
                }
            case 4:
                Reference reference = (WeakReference) target;
                int level = value;
                AtomicInteger atomicInteger = ReactHostImpl.t;
                // If the weak reference has been cleared, the level is dropped.
                ReactInstance reactInstance = (ReactInstance) reference.get();
                if (reactInstance != null) {
                    reactInstance.d(level);
                    return;
                }
                return;
            case 5:
                ((E.r_2) target).a(value);
                return;
            case 6:
                AbstractCollection sessions = (LinkedHashSet) target;
                int errorCode = value;
                Iterator iterator = sessions.iterator();
                while (iterator.hasNext()) {
                    r.C0_2 session = (r.C0_2) iterator.next();
                    // Only error code 5 closes anything; any other code leaves every session
                    // untouched.
                    if (errorCode != 5) {
                        session.getClass();
                    } else {
                        synchronized (session.p) {
                            // The check and the close loop both run while holding the session's p
                            // monitor, and only sessions with l() true and a non-null q are
                            // affected.
                            if (session.l() && session.q != null) {
                                session.k("Close DeferrableSurfaces for CameraDevice error.");
                                Iterator surfaceIterator = session.q.iterator();
                                while (surfaceIterator.hasNext()) {
                                    ((E.f0_2) surfaceIterator.next()).a();
                                }
                            }
                        }
                    }
                }
                return;
            default:
                s3.a view = (s3.a) target;
                int id = value;
                // Integer.valueOf makes this remove(Object), so the id is removed as an element
                // rather than by position; invalidate() then asks for a redraw.
                view.S.remove(Integer.valueOf(id));
                view.T.remove(Integer.valueOf(id));
                view.invalidate();
                return;
        }
    }
}
