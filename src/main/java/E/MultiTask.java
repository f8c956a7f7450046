/*
 * Packs many small deferred actions into one Runnable. A constructor records an integer kind and
 * up to three payload objects. run() switches on the kind, casts the payloads back to the types
 * that case expects, and performs the action. The actions cover callback delivery, future
 * completion, camera focus and metering, video encoder setup and shutdown, audio callback
 * registration, emoji font loading, event dispatch, a referral share image, a sign-in code
 * exchange and download results. All four fields are final, and the payload order for a kind must
 * match the casts in its case, or run() fails with a ClassCastException that leaves run()
 * unwrapped.
 */
package E;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.widget.Toast;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;
import androidx.core.content.FileProvider;

import bridge.ActivityHolder;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.modules.dialog.DialogModule;

import app.listeners.DeferredAction;
import app.listeners.DialogClickListener;
import app.listeners.DownloadProgressDialog;
import app.listeners.GoogleAuthSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import net.galretro.encp.MainActivity;
import net.galretro.encp.NativeHomeActivity;
import net.galretro.encp.R;

import org.json.JSONObject;

public final class MultiTask implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 have their own case and every other value falls
     * to the default branch.
     */
    public final int kind;
    /**
     * Each slot is read per kind; for kind 19 the first slot holds the throwable and the callback
     * sits in the second.
     */
    public final Object payloadFirst;
    public final Object payloadSecond;
    public final Object payloadThird;

    /**
     * Builds a kind-2 task: run() feeds value to processor.R.f and reports success or a
     * RuntimeException through completer.
     */
    public MultiTask(O.h processor, y.z_2 value, n0.i_2 completer) {
        kind = 2;
        payloadFirst = processor;
        payloadSecond = value;
        payloadThird = completer;
    }

    @Override
    public final void run() {
        // Checked exceptions raised by any case reach the catch at the end and leave run()
        // unchanged.
        try {
            switch (kind) {
                case 0:
                {
                    Throwable error = (Throwable) payloadFirst;
                    b_2 receiver = (b_2) payloadSecond;
                    List results = (List) payloadThird;
                    // A non-null error takes precedence, and results is then not delivered at all.
                    if (error != null) {
                        receiver.b.onError(error);
                    } else {
                        receiver.b.a(results);
                    }
                    return;
                }
                case 1:
                {
                    ArrayList items = (ArrayList) payloadFirst;
                    androidx.lifecycle.B_2 observer = (androidx.lifecycle.B_2) payloadSecond;
                    String name = (String) payloadThird;
                    // An IllegalArgumentException from the lookup or from i(observer) is
                    // swallowed, so this case never fails for that reason.
                    try {
                        int size = items.size();
                        Object found = null;
                        // Linear scan keeps the first item whose g() equals name;
                        // Intrinsics.areEqual treats two nulls as equal, so a null name matches an
                        // item whose g() is null.
                        for (int index = 0; index < size; index++) {
                            Object item = items.get(index);
                            if (Intrinsics.areEqual(((G_2) item).g(), name)) {
                                found = item;
                                break;
                            }
                        }
                        G_2 match = (G_2) found;
                        // No match, or a match whose b() is null, leaves the observer unattached.
                        if (match != null) {
                            androidx.lifecycle.y_2 liveData = match.b();
                            if (liveData != null) {
                                liveData.i(observer);
                            }
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                    return;
                }
                case 2:
                {
                    O.h processor = (O.h) payloadFirst;
                    y.z_2 value = (y.z_2) payloadSecond;
                    Map emptyMap = Collections.EMPTY_MAP;
                    n0.i_2 completer = (n0.i_2) payloadThird;
                    try {
                        // Completing with null signals success; only a RuntimeException is routed
                        // to completer.c, while an Error escapes to the outer catch.
                        processor.R.f(value);
                        completer.b(null);
                    } catch (RuntimeException error) {
                        completer.c(error);
                    }
                    return;
                }
                case 3:
                {
                    O.h processor = (O.h) payloadFirst;
                    // The a0 flag picks which of the two runnables runs; exactly one of them runs.
                    if (processor.a0) {
                        ((Runnable) payloadSecond).run();
                    } else {
                        ((Runnable) payloadThird).run();
                    }
                    return;
                }
                // Forwards the two remaining payloads to A0.p_2.z as they are.
                case 4:
                    ((A0.p_2) payloadFirst).z((O.q_2) payloadSecond, (Map.Entry) payloadThird);
                    return;
                case 5:
                {
                    O1.e_2 cache = (O1.e_2) payloadFirst;
                    h1.a key = (h1.a) payloadSecond;
                    V1.g_2 value = (V1.g_2) payloadThird;
                    O1.p_2 listener = cache.g;
                    Intrinsics.checkNotNullParameter(key, "$key");
                    // The finally block makes sure the listener hears about the pair and value is
                    // closed even when cache.e throws; that exception still propagates after the
                    // close.
                    try {
                        cache.e(key, value);
                    } finally {
                        // A null value fails here inside the finally, so its error replaces any
                        // exception from cache.e.
                        Intrinsics.checkNotNull(value);
                        listener.x(key, value);
                        value.close();
                    }
                    return;
                }
                case 6:
                {
                    // Same flow as kind 2, but with a P.f_2 processor.
                    P.f_2 processor = (P.f_2) payloadFirst;
                    y.z_2 value = (y.z_2) payloadSecond;
                    Map emptyMap = Collections.EMPTY_MAP;
                    n0.i_2 completer = (n0.i_2) payloadThird;
                    try {
                        processor.R.f(value);
                        completer.b(null);
                    } catch (RuntimeException error) {
                        completer.c(error);
                    }
                    return;
                }
                case 7:
                {
                    P.f_2 processor = (P.f_2) payloadFirst;
                    // The W flag chooses between the two runnables, mirroring kind 3.
                    if (processor.W) {
                        ((Runnable) payloadSecond).run();
                    } else {
                        ((Runnable) payloadThird).run();
                    }
                    return;
                }
                case 8:
                    // Hands the dialog payloads straight to DialogModule.a.
                    DialogModule.a((Q2.d_2) payloadFirst, (Bundle) payloadSecond, (Callback) payloadThird);
                    return;
                case 9:
                {
                    ActivityHolder webBridge = (ActivityHolder) payloadFirst;
                    String code = (String) payloadSecond;
                    String link = (String) payloadThird;
                    MainActivity mainActivity = webBridge.activity;
                    String currentUrl = mainActivity.webView.getUrl();
                    // Every condition must hold or the case does nothing: the web view must show
                    // an own-app page with path /mgm, the code must be two capital letters plus
                    // three digits or ERG- followed by 13 characters from A-Z and 2-7, and link
                    // must be present. For example, AB123 passes while ab123 and AB12 do not.
                    if (currentUrl != null && MainActivity.isOwnAppUri(Uri.parse(currentUrl)) && "/mgm".equals(Uri.parse(currentUrl).getPath()) && code != null && code.matches("(?:[A-Z]{2}[0-9]{3}|ERG-[A-Z2-7]{13})") && link != null) {
                        Uri linkUri = Uri.parse(link);
                        // The link must also be an own-app /register page whose ref query
                        // parameter equals the code, so a share cannot pair one code with another
                        // code's link.
                        if (MainActivity.isOwnAppUri(linkUri) && "/register".equals(linkUri.getPath()) && code.equals(linkUri.getQueryParameter("ref"))) {
                            try {
                                // Language falls back to id when unset; zh selects one text set,
                                // en another, and any other value the default set.
                                android.content.SharedPreferences preferences = mainActivity.getSharedPreferences("encp_preferences", Context.MODE_PRIVATE);
                                String language = preferences.getString("language", "id");
                                boolean english = "en".equals(language);
                                boolean chinese = "zh".equals(language);
                                // Everything is drawn on a fixed 1080 by 1080 canvas, and all text
                                // is centred on x = 540, the horizontal middle.
                                Bitmap bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                canvas.drawColor(Color.rgb(242, 247, 253));
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                Bitmap logo = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.referral_logo);
                                // The logo is scaled into a 300 by 300 box spanning x 390 to 690,
                                // which is also centred on 540.
                                canvas.drawBitmap(logo, null, new Rect(390, 65, 690, 365), paint);
                                paint.setTextAlign(Paint.Align.CENTER);
                                paint.setColor(Color.rgb(11, 35, 65));
                                paint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                                paint.setTextSize(55.0F);
                                canvas.drawText(chinese ? "立即加入 NOVARA" : (english ? "Join NOVARA today" : "Ayo bergabung dengan NOVARA"), 540.0F, 455.0F, paint);
                                paint.setTextSize(35.0F);
                                canvas.drawText(chinese ? "会员推荐" : "Member Get Member", 540.0F, 520.0F, paint);
                                paint.setColor(Color.rgb(19, 99, 184));
                                // A rounded band from y 580 to 730 sits behind the code; the code
                                // baseline at 674 falls inside it, drawn in white monospace.
                                canvas.drawRoundRect(70.0F, 580.0F, 1010.0F, 730.0F, 24.0F, 24.0F, paint);
                                paint.setColor(Color.WHITE);
                                paint.setTextSize(60.0F);
                                paint.setTypeface(Typeface.MONOSPACE);
                                canvas.drawText(code, 540.0F, 674.0F, paint);
                                paint.setColor(Color.rgb(11, 35, 65));
                                paint.setTypeface(Typeface.DEFAULT);
                                paint.setTextSize(33.0F);
                                canvas.drawText(chinese ? "注册时输入此推荐码" : (english ? "Enter this referral code when registering" : "Gunakan kode referral ini saat mendaftar"), 540.0F, 800.0F, paint);
                                paint.setTextSize(32.0F);
                                canvas.drawText("portal.novara.example/register", 540.0F, 865.0F, paint);
                                paint.setTextSize(25.0F);
                                canvas.drawText("PT Novara Sejahtera", 540.0F, 970.0F, paint);
                                // The image goes in a cache subfolder; a missing folder that
                                // cannot be created aborts through an IOException into the toast.
                                File cache = new File(mainActivity.getCacheDir(), "referrals");
                                if (!cache.exists() && !cache.mkdirs()) throw new IOException("Cache unavailable");
                                File image = new File(cache, "novara-referral.png");
                                // try-with-resources closes the stream even when compress reports
                                // failure.
                                try (FileOutputStream output = new FileOutputStream(image)) { if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) throw new IOException("Image unavailable"); }
                                // Both bitmaps are recycled only after the PNG is written; an
                                // earlier exception skips the recycle.
                                bitmap.recycle(); logo.recycle();
                                // FileProvider turns the file into a content URI under this
                                // authority; if no provider with that authority covers the folder,
                                // getUriForFile throws and the toast shows.
                                Uri imageUri = FileProvider.getUriForFile(mainActivity, "net.galretro.encp.referral-files", image);
                                // The read-grant flag, together with the ClipData set below, lets
                                // the receiving app open the content URI; the text extra carries
                                // the code and the original link.
                                Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, imageUri).putExtra(Intent.EXTRA_TEXT, (chinese ? "欢迎加入 NOVARA！推荐码：" : (english ? "Join NOVARA! Referral code: " : "Yuk bergabung dengan NOVARA! Kode referral: ")) + code + "\n" + link).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                share.setClipData(ClipData.newRawUri("Undangan NOVARA", imageUri));
                                mainActivity.startActivity(Intent.createChooser(share, chinese ? "分享 NOVARA 邀请图片" : (english ? "Share NOVARA invitation image" : "Bagikan gambar undangan NOVARA")));
                            } catch (Exception ignored) {
                                // Any failure while drawing, saving or sharing ends in a long
                                // toast instead of propagating.
                                Toast.makeText(mainActivity, "Gambar belum dapat dibagikan. Gunakan bagikan teks atau salin kode.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    return;
                }
                case 10:
                {
                    GoogleAuthSession authSession = (GoogleAuthSession) payloadFirst;
                    // responseBody starts empty and stays empty unless a 200 response is read and
                    // parsed.
                    String responseBody = "", requestId = (String) payloadSecond, verifier = (String) payloadThird;
                    boolean rejected = false;
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL("https://portal.novara.example/api/mobile/oauth/exchange").openConnection();
                        connection.setRequestMethod("POST");
                        // Redirects are not followed, so a 3xx status counts as neither success
                        // nor rejection.
                        connection.setInstanceFollowRedirects(false);
                        // Connect and read timeouts of 10 seconds bound the worker thread; a
                        // timeout lands in the catch.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("User-Agent", "NOVARA-Android/1.8.30");
                        // The request body is a JSON object with request_id and verifier, sent as
                        // UTF-8.
                        byte[] body = new JSONObject().put("request_id", requestId).put("verifier", verifier).toString().getBytes(StandardCharsets.UTF_8);
                        try (OutputStream output = connection.getOutputStream()) { output.write(body); }
                        int responseCode = connection.getResponseCode();
                        // Statuses 400, 401, 403, 409 and 422 mark the exchange as rejected; any
                        // other non-200 status leaves an empty body with rejected false.
                        if (responseCode == 200) {
                            // Reads at most 64 KiB of response
                            try (InputStream input = connection.getInputStream(); ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                                byte[] buffer = new byte[4096]; int count;
                                // The size check runs before each write, so exactly 65536 bytes
                                // pass; but 63488 bytes already stored plus a 4096 byte chunk
                                // gives 67584 and aborts.
                                while ((count = input.read(buffer)) != -1) { if (output.size() + count > 65536) throw new IOException("response_too_large"); output.write(buffer, 0, count); }
                                responseBody = new String(output.toByteArray(), StandardCharsets.UTF_8);
                            }
                            // This line only checks that access_token exists; a missing field
                            // throws JSONException, which the catch turns into an empty,
                            // non-rejected result.
                            new JSONObject(responseBody).getString("access_token");
                        } else if (responseCode == 400 || responseCode == 401 || responseCode == 403 || responseCode == 409 || responseCode == 422) rejected = true;
                    } catch (Exception ignored) { responseBody = ""; rejected = false; } finally { if (connection != null) connection.disconnect(); }
                    // The outcome is handed to the session's main handler as a kind-0
                    // DeferredAction, so the follow-up work runs there and not on this worker.
                    authSession.mainHandler.post(new DeferredAction(0, authSession, requestId, responseBody, rejected));
                    return;
                }
                case 11:
                {
                    NativeHomeActivity activity = (NativeHomeActivity) payloadFirst;
                    DownloadProgressDialog downloadTask = (DownloadProgressDialog) payloadSecond;
                    Promise promise = (Promise) payloadThird;
                    // Fields are cleared only if they still refer to this task and promise, so a
                    // download started meanwhile keeps its own state.
                    if (activity.downloadTask == downloadTask) activity.downloadTask = null;
                    if (activity.pendingPromise == promise) {
                        activity.pendingPromise = null;
                        activity.pendingData = null;
                        // A user cancellation resolves false; any other end of the download
                        // rejects with code E_PDF.
                        if (downloadTask.controller.cancelled) { promise.resolve(Boolean.FALSE); } else { promise.reject("E_PDF", "PDF belum diunduh. Periksa koneksi lalu coba kembali."); }
                    }
                    // The UI refresh runs whether or not the promise was still pending.
                    downloadTask.refreshUi();
                    return;
                }
                case 12:
                {
                    DownloadProgressDialog downloadTask = (DownloadProgressDialog) payloadFirst;
                    String msg = (String) payloadSecond;
                    Runnable retry = (Runnable) payloadThird;
                    // Skips all UI once the activity is finishing or destroyed.
                    if (!downloadTask.activity.isFinishing() && !downloadTask.activity.isDestroyed()) {
                        // Cancellation gets a short toast; other failures get a dialog whose
                        // positive button runs retry through a kind-1 DialogClickListener.
                        if (downloadTask.controller.cancelled) Toast.makeText(downloadTask.activity, "Unduhan dibatalkan.", Toast.LENGTH_SHORT).show();
                        else new AlertDialog.Builder(downloadTask.activity).setTitle("Dokumen belum diunduh").setMessage(msg).setNegativeButton("Tutup", null).setPositiveButton("Coba lagi", new DialogClickListener(1, retry)).show();
                    }
                    return;
                }
                case 13:
                {
                    X.H_2 listener = (X.H_2) payloadFirst;
                    y.h0_2 request = (y.h0_2) payloadSecond;
                    b1_2 encoderInput = (b1_2) payloadThird;
                    // A request already serviced is ignored and falls through to the log line at
                    // the end.
                    if (!request.a()) {
                        O.j_2 currentSession = listener.g.b0;
                        boolean sameRequestInProgress;
                        // In states mapped to 1 or 3 the new request is skipped only if it is the
                        // current session's request; 0, 2 and 4 never skip it, and any other value
                        // throws.
                        switch (r.y_2.h(currentSession.c)) {
                            case 0:
                            case 2:
                            case 4:
                                sameRequestInProgress = false;
                                break;
                            case 1:
                            case 3:
                                sameRequestInProgress = (y.h0_2) currentSession.h == request;
                                break;
                            default:
                                throw new IllegalStateException("State " + C1.f_2.q(currentSession.c) + " is not handled");
                        }
                        if (!sameRequestInProgress) {
                            X.J_2 recorder = listener.g;
                            // A fresh session is built from the recorder's e, d and c fields
                            // before the old one is replaced.
                            O.j_2 session = new O.j_2(recorder.e, recorder.d, recorder.c);
                            X.f_2 mediaSpec = (X.f_2) X.J_2.l(listener.g.E_3);
                            y.z_2 dynamicRange = request.c;
                            // Encoder info depends on the media spec, the recorder's v field and
                            // the request's dynamic range.
                            d0.b_2 encoderInfo = d0.d_2.c(mediaSpec, listener.g.v, dynamicRange);
                            X.o_2 videoSpec = mediaSpec.a;
                            Size resolution = request.b;
                            Range frameRateRange = request.d;
                            k_2 profile = encoderInfo.c;
                            // A non-null profile selects the o_2 supplier with that profile,
                            // otherwise d0.e_2 is used; get() yields the encoder config.
                            e0.d_2 encoderConfig = (e0.d_2) (profile != null ? new o_2(encoderInfo.a, encoderInput, videoSpec, resolution, profile, dynamicRange, frameRateRange)
                                    : new d0.e_2(encoderInfo.a, encoderInput, videoSpec, resolution, dynamicRange, frameRateRange)).get();
                            boolean workaroundEnabled = listener.g.i0;
                            // The data space is swapped to e0.e_2.f only when the config has
                            // e0.e_2.d, the recorder's i0 flag is set and the quirk is present.
                            if (encoderConfig.f == e0.e_2.d) {
                                MediaCodecDefaultDataSpaceQuirk quirk = (MediaCodecDefaultDataSpaceQuirk) c0.a.a_2.p(MediaCodecDefaultDataSpaceQuirk.class);
                                if (workaroundEnabled && quirk != null) {
                                    e0.e_2 dataSpace = e0.e_2.f;
                                    // Every field is copied into the builder first, so f is the
                                    // only field that differs in the rebuilt config.
                                    e0.c_2 builder = new e0.c_2();
                                    builder.a = encoderConfig.a;
                                    builder.b = encoderConfig.b;
                                    builder.c = encoderConfig.c;
                                    builder.d = encoderConfig.d;
                                    builder.e = encoderConfig.e;
                                    builder.f = encoderConfig.f;
                                    builder.g = encoderConfig.g;
                                    builder.h = encoderConfig.h;
                                    builder.i = encoderConfig.i;
                                    builder.j = encoderConfig.j;
                                    builder.f = dataSpace;
                                    encoderConfig = builder.a();
                                }
                            }
                            // The chosen config is stored on the recorder even if configuring the
                            // session fails below.
                            listener.g.c0_3 = encoderConfig;
                            J4.a configured;
                            // configure is allowed only from state value 0; otherwise configured
                            // is a future that has already failed with an IllegalStateException.
                            if (r.y_2.h(session.c) != 0) {
                                IllegalStateException error = new IllegalStateException("configure() shouldn't be called in "
                                        .concat(C1.f_2.q(session.c)));
                                configured = new I.m_2(1, error);
                            } else {
                                // State moves to 2 and the request is bound before any of the
                                // three futures is created.
                                session.c = 2;
                                session.h = request;
                                b.l_2.g("VideoEncoderSession", "Create VideoEncoderSession: " + session);
                                session.k = com.facebook.imagepipeline.nativecode.b_2.i(new X.W_2(session, 0));
                                session.m = com.facebook.imagepipeline.nativecode.b_2.i(new X.W_2(session, 1));
                                n0.l_2 configureFuture = com.facebook.imagepipeline.nativecode.b_2.i(new g0_2(session, request, encoderConfig, 2));
                                // A completion callback for the configure future runs on the
                                // session's e executor.
                                I.k_2.a(configureFuture, new O1.p_2(18, session), (Executor) session.e);
                                configured = I.k_2.f(configureFuture);
                            }
                            X.J_2 owner = listener.g;
                            // The new session replaces b0 whether configuration succeeded or not;
                            // X.G_2 handles the outcome on the recorder's d executor.
                            owner.b0 = session;
                            I.k_2.a(configured, new X.G_2(0, listener, session), owner.d);
                            return;
                        }
                    }
                    // Reached when the request is already serviced or the same request is in
                    // progress with the current session.
                    b.l_2.J("Recorder", "Ignore the SurfaceRequest " + request + " isServiced: " + request.a() + " VideoEncoderSession: " + listener.g.b0 + " has been configured with a persistent in-progress recording.");
                    return;
                }
                case 14:
                {
                    AtomicBoolean cancelled = (AtomicBoolean) payloadFirst;
                    K0_2 surfaceSource = (L0_2) payloadSecond;
                    X.P_2 surfaceListener = (X.P_2) payloadThird;
                    // Checks the result of E4.b_2.o() through y.c_2.f, with a message stating that
                    // cancellation must happen on the main thread.
                    y.c_2.f("Surface update cancellation should only occur on main thread.", E4.b_2.o());
                    // The flag is raised before the listener is removed from both the b_3.f list
                    // and the e collection.
                    cancelled.set(true);
                    ((ArrayList) surfaceSource.b_3.f).remove(surfaceListener);
                    surfaceSource.e.remove(surfaceListener);
                    return;
                }
                case 15:
                {
                    a0.d_2 audioSource = (a0.d_2) payloadFirst;
                    Executor executor = (Executor) payloadSecond;
                    N1.a callback = (N1.a) payloadThird;
                    // Only state value 0 accepts the executor and callback; values 1 and 2 throw
                    // AssertionError, and any other value leaves the source untouched.
                    int state = r.y_2.h(audioSource.g);
                    if (state == 0) {
                        audioSource.j = executor;
                        audioSource.k = callback;
                        return;
                    }
                    if (state == 1 || state == 2) throw new AssertionError("The audio recording callback must be registered before the audio source is started.");
                    return;
                }
                case 16:
                {
                    a0.n_2 stream = (a0.n_2) payloadFirst;
                    X.A_2 dataCallback = (X.A_2) payloadSecond;
                    H.k_2 callbackExecutor = (H.k_2) payloadThird;
                    a0.i_2 audioStream = stream.g;
                    // Fails when the stream's d flag is already set.
                    y.c_2.f("AudioStream can not be started when setCallback.", !audioStream.d.get());
                    audioStream.a();
                    audioStream.h = dataCallback;
                    audioStream.i = callbackExecutor;
                    // From API 29 on, any previous a0.h callback is unregistered and the same
                    // object is registered again with the new executor; a new one is created only
                    // when none existed.
                    if (Build.VERSION.SDK_INT >= 29) {
                        a0.h previousCallback = audioStream.k;
                        if (previousCallback != null) {
                            b0.a.l(audioStream.a_2, previousCallback);
                        }
                        if (audioStream.k == null) {
                            audioStream.k = new a0.h(audioStream);
                        }
                        b0.a.k(audioStream.a_2, callbackExecutor, audioStream.k);
                    }
                    return;
                }
                case 17:
                {
                    W3.j_2 loader = (W3.j_2) payloadFirst;
                    com.facebook.imagepipeline.nativecode.b_2 loadCallback = (com.facebook.imagepipeline.nativecode.b_2) payloadSecond;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) payloadThird;
                    try {
                        // A null provider throws inside the try, so it is reported like any other
                        // failure.
                        androidx.emoji2.text.q_2 provider = b6.k_2.g(loader.a_2);
                        if (provider == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        androidx.emoji2.text.p_2 metadataLoader = (androidx.emoji2.text.p_2) provider.a;
                        // The executor is stored under the loader's d lock before loading starts.
                        synchronized (metadataLoader.d) {
                            metadataLoader.f = executor;
                        }
                        provider.a.a(new androidx.emoji2.text.k_2(loadCallback, executor));
                    } catch (Throwable error) {
                        // Failure goes to the callback, and the executor is shut down.
                        loadCallback.l(error);
                        executor.shutdown();
                    }
                    return;
                }
                case 18:
                {
                    b4.a dispatcher = (b4.a) payloadFirst;
                    W3.i_2 transportContext = (W3.i_2) payloadSecond;
                    String backendName = transportContext.a;
                    W3.h event = (W3.h) payloadThird;
                    Logger logger = b4.a.f;
                    try {
                        X3.e_2 backend = dispatcher.c.a(backendName);
                        // An unregistered backend only logs a warning; the event is dropped and
                        // nothing is thrown.
                        if (backend == null) {
                            String message = "Transport backend '" + backendName + "' is not registered";
                            logger.warning(message);
                            new IllegalArgumentException(message);
                        } else {
                            // The backend decorates the event, and the persist step is handed to
                            // the guard as a kind-4 g0_2 task.
                            W3.h decorated = ((U3.b_2) backend).a(event);
                            e4.c_2 guard = dispatcher.e;
                            g0_2 persistTask = new g0_2(dispatcher, transportContext, decorated, 4);
                            ((d4.h) guard).y(persistTask);
                        }
                    } catch (Exception error) {
                        // Exceptions from lookup or scheduling are logged, never rethrown.
                        logger.warning("Error scheduling event " + error.getMessage());
                    }
                    return;
                }
                case 19:
                {
                    e0.n_2 callback = (e0.n_2) payloadSecond;
                    String message = (String) payloadThird;
                    Throwable throwable = (Throwable) payloadFirst;
                    // Wraps the message and cause into one e0.h for the callback's m method.
                    callback.m(new e0.h(message, throwable));
                    return;
                }
                case 20:
                {
                    e0.A_2 encoder = (e0.A_2) payloadFirst;
                    List buffers = (List) payloadSecond;
                    Runnable onStopped = (Runnable) payloadThird;
                    // State value 8 skips every codec call, but the stop callback and the state
                    // handling below still run.
                    if (encoder.G != 8) {
                        if (!buffers.isEmpty()) {
                            b.l_2.g(encoder.a_2, "encoded data and input buffers are returned");
                        }
                        // The codec is stopped or flushed here, with C set, only when g is an
                        // e0.z_2, D is false and the quirk is absent; the t flag picks stop over
                        // flush.
                        if (encoder.g instanceof e0.z_2 && !encoder.D && c0.a.a_2.p(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null) {
                            if (encoder.t) {
                                b.l_2.g(encoder.a_2, "mMediaCodec.stop()");
                                encoder.f.stop();
                            } else {
                                b.l_2.g(encoder.a_2, "mMediaCodec.flush()");
                                encoder.f.flush();
                            }
                            encoder.C = true;
                        } else {
                            b.l_2.g(encoder.a_2, "mMediaCodec.stop()");
                            encoder.f.stop();
                        }
                    }
                    // onStopped runs before G is read, so the state used below is the one after
                    // the callback.
                    onStopped.run();
                    int state = encoder.G;
                    // State 7 goes straight to g(); otherwise i() runs unless C was set, then
                    // k(1), and states 5 and 6 also call m(), with 6 adding f().
                    if (state == 7) {
                        encoder.g();
                    } else {
                        if (!encoder.C) {
                            encoder.i();
                        }
                        encoder.k(1);
                        if (state == 5 || state == 6) {
                            encoder.m();
                            if (state == 6) {
                                encoder.f();
                            }
                        }
                    }
                    return;
                }
                case 21:
                {
                    e0.v_2 observable = (e0.v_2) payloadFirst;
                    A0_2 observer = (A0_2) payloadSecond;
                    Executor executor = (Executor) payloadThird;
                    // The observer is registered with its executor, then at once receives the
                    // current S value on that executor through a kind-25 P.d_2.
                    Map observers = observable.R;
                    // Null checks run before the put, so a null observer or executor never enters
                    // the map.
                    Objects.requireNonNull(observer);
                    Objects.requireNonNull(executor);
                    observers.put(observer, executor);
                    Z.b_2 value = observable.S;
                    executor.execute(new P.d_2(25, observer, value));
                    return;
                }
                case 22:
                {
                    e0.x_2 callbackHandler = (e0.x_2) payloadFirst;
                    Executor executor = (Executor) payloadSecond;
                    e0.n_2 callback = (e0.n_2) payloadThird;
                    e0.A_2 encoder = callbackHandler.l;
                    // Nothing is posted once the encoder's G is 8; an executor that rejects the
                    // task is logged instead of failing.
                    if (encoder.G != 8) {
                        try {
                            executor.execute(new e0.w_2(callback, 1));
                        } catch (RejectedExecutionException error) {
                            b.l_2.j(encoder.a_2, "Unable to post to the supplied executor.", error);
                        }
                    }
                    return;
                }
                case 23:
                {
                    f5.g_2 handler = (f5.g_2) payloadFirst;
                    Intent finalIntent = (Intent) payloadSecond;
                    D4.i_2 completion = (D4.i_2) payloadThird;
                    try {
                        // The finally block completes the task with null even if handler.b throws.
                        handler.b(finalIntent);
                    } finally {
                        completion.a(null);
                    }
                    return;
                }
                case 24:
                {
                    h0.r_2 implementation = (h0.r_2) payloadFirst;
                    y.h0_2 request = (y.h0_2) payloadSecond;
                    g0_2 listener = (g0_2) payloadThird;
                    h0.q_2 surfaceCallback = implementation.f;
                    // a() runs first in both branches.
                    surfaceCallback.a();
                    // A set g flag is consumed: the request is handled through d() and its k
                    // completer is resolved with null, without being stored.
                    if (surfaceCallback.g) {
                        surfaceCallback.g = false;
                        request.d();
                        request.k.b(null);
                    } else {
                        // Otherwise the request, listener and resolution are stored and f is
                        // reset.
                        surfaceCallback.b_3 = request;
                        surfaceCallback.d = listener;
                        Size resolution = request.b;
                        surfaceCallback.a = resolution;
                        surfaceCallback.f = false;
                        // When b() returns false, the holder is resized to the request's
                        // resolution and the surface is awaited.
                        if (!surfaceCallback.b()) {
                            b.l_2.g("SurfaceViewImpl", "Wait for new Surface creation.");
                            surfaceCallback.h.e.getHolder().setFixedSize(resolution.getWidth(), resolution.getHeight());
                        }
                    }
                    return;
                }
                case 25:
                    // Kinds 25 to 28 delegate to the private helpers below.
                    setFlagAndSignal();
                    return;
                case 26:
                    registerListener();
                    return;
                case 27:
                    runScreenFlashTask();
                    return;
                case 28:
                    startFocusAndMetering2();
                    return;
                default:
                {
                    // Every kind not matched above, negative values included, lands here.
                    X.t_2 control = (X.t_2) payloadFirst;
                    n0.i_2 taskCompleter = (n0.i_2) payloadSecond;
                    J.a config = (J.a) payloadThird;
                    // An inactive control resets d with e(1.0F) under its lock, publishes that
                    // snapshot and fails the completer with code 8; an active one forwards
                    // config.a and the completer to f and then calls A() on b_3.
                    if (!control.a_2) {
                        J.a newState;
                        synchronized ((r.J0_2) control.d) {
                            ((r.J0_2) control.d).e(1.0F);
                            newState = J.a.e((r.J0_2) control.d);
                        }
                        control.d(newState);
                        taskCompleter.c(new E_2("Camera is not active.", 8));
                    } else {
                        ((r.I0_2) control.f).c(config.a, taskCompleter);
                        ((r.n_2) control.b_3).A();
                    }
                    return;
                }
            }
        } catch (Throwable undeclared) {
            // run() cannot declare checked exceptions, so any throwable from a case is rethrown as
            // the same object.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Kind-6 counterpart of the first constructor, for a P.f_2 processor.
     */
    public MultiTask(P.f_2 processor, y.z_2 value, n0.i_2 completer) {
        kind = 6;
        payloadFirst = processor;
        payloadSecond = value;
        payloadThird = completer;
    }

    /**
     * run() resolves the backend from the transport context's name, not from this argument.
     */
    public MultiTask(b4.a dispatcher, W3.i_2 transportContext, A0.h backend, W3.h event) {
        kind = 18;
        payloadFirst = dispatcher;
        payloadSecond = transportContext;
        payloadThird = event;
    }

    /**
     * The throwable goes in the first slot and the callback in the second, matching the casts in
     * kind 19.
     */
    public MultiTask(e0.n_2 callback, int code, String message, Throwable throwable) {
        kind = 19;
        payloadSecond = callback;
        payloadThird = message;
        payloadFirst = throwable;
    }

    /**
     * General form; the caller must order the payloads the way the chosen kind's case casts them.
     */
    public MultiTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        payloadFirst = first;
        payloadSecond = second;
        payloadThird = third;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged; the RuntimeException return
        // type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Signals at most once per flag: after element becomes true, later runs only lock and unlock,
     * and the lock keeps the set and the signal together.
     */
    private final void setFlagAndSignal() {
        ReentrantLock lock = (ReentrantLock) payloadFirst;
        Ref.BooleanRef flag = (Ref.BooleanRef) payloadSecond;
        Condition condition = (Condition) payloadThird;
        lock.lock();
        try {
            if (!flag.element) {
                flag.element = true;
                condition.signal();
            }
        } finally {
            lock.unlock();
        }
    }

    private final void registerListener() {
        r.n_2 control = (r.n_2) payloadFirst;
        Executor executor = (Executor) payloadSecond;
        r_2 listener = (r_2) payloadThird;
        // The listener goes into both the set and the executor map of control.B, keyed by itself,
        // so a repeated add keeps one entry and the latest executor.
        h0.d_2 listeners = control.B;
        ((HashSet) listeners.b_3).add(listener);
        ((ArrayMap) listeners.c).put(listener, executor);
    }

    private final void runScreenFlashTask() {
        r.Q_2 task = (r.Q_2) payloadFirst;
        AtomicReference completionRef = (AtomicReference) payloadSecond;
        n0.i_2 taskCompleter = (n0.i_2) payloadThird;
        b.l_2.g("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi");
        y.F_2 screenFlash = task.d;
        long currentTimeMillis = System.currentTimeMillis();
        // The deadline is three seconds past now, so 1,000,000 ms becomes 1,003,000 ms; the
        // completer succeeds right after a() returns.
        screenFlash.a(TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis, (y.G_2) completionRef.get());
        taskCompleter.b(null);
    }

    private final void startFocusAndMetering2() {
        r.n0_2 metering = (r.n0_2) payloadFirst;
        n0.i_2 taskCompleter = (n0.i_2) payloadSecond;
        W5.n_2 action = (W5.n_2) payloadThird;
        // An inactive metering object fails at once with code 8 and changes nothing.
        if (!metering.d) {
            taskCompleter.c(new E_2("Camera is not active.", 8));
            return;
        }
        Rect sensorRect = ((r.I0_2) metering.a_2.i.f).d();
        Rational aspectRatio;
        // A preset e ratio wins; otherwise the crop rectangle's width over height is used, so 4000
        // by 3000 gives 4/3.
        if (metering.e != null) {
            aspectRatio = metering.e;
        } else {
            Rect cropRect = ((r.I0_2) metering.a_2.i.f).d();
            aspectRatio = new Rational(cropRect.width(), cropRect.height());
        }
        List afPoints = (List) action.b;
        // A missing max region count is treated as 0 and passed to d along with the points, ratio,
        // rectangle and a per-type value.
        Integer maxAfRegions = (Integer) metering.a_2.e.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        List afSpecifiedRegions = metering.d(afPoints, maxAfRegions == null ? 0 : maxAfRegions.intValue(), aspectRatio, sensorRect, 1);
        List aePoints = (List) action.c;
        Integer maxAeRegions = (Integer) metering.a_2.e.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        List aeSpecifiedRegions = metering.d(aePoints, maxAeRegions == null ? 0 : maxAeRegions.intValue(), aspectRatio, sensorRect, 2);
        List awbPoints = (List) action.d;
        Integer maxAwbRegions = (Integer) metering.a_2.e.a(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
        List awbSpecifiedRegions = metering.d(awbPoints, maxAwbRegions == null ? 0 : maxAwbRegions.intValue(), aspectRatio, sensorRect, 4);
        // Fails only when all three lists come back empty; one supported type is enough to
        // continue.
        if (afSpecifiedRegions.isEmpty() && aeSpecifiedRegions.isEmpty() && awbSpecifiedRegions.isEmpty()) {
            taskCompleter.c(new IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."));
            return;
        }
        r.n_2 control = metering.a_2;
        // The previous listener and a pending completer are retired first, the completer failing
        // with code 8 as superseded.
        r.k0_2 previousListener = metering.o;
        ((HashSet) control.b_3.b).remove(previousListener);
        n0.i_2 oldCompleter = metering.s;
        if (oldCompleter != null) {
            oldCompleter.c(new E_2("Cancelled by another startFocusAndMetering()", 8));
            metering.s = null;
        }
        ((HashSet) metering.a_2.b_3.b).remove(null);
        // A pending auto-cancel future is cancelled with interruption allowed.
        Future autoCancelFuture = metering.i;
        if (autoCancelFuture != null) {
            autoCancelFuture.cancel(true);
            metering.i = null;
        }
        metering.s = taskCompleter;
        MeteringRectangle[] emptyRegions = r.n0_2.v;
        MeteringRectangle[] afRegions = (MeteringRectangle[]) afSpecifiedRegions.toArray(emptyRegions);
        MeteringRectangle[] aeRegions = (MeteringRectangle[]) aeSpecifiedRegions.toArray(emptyRegions);
        MeteringRectangle[] awbRegions = (MeteringRectangle[]) awbSpecifiedRegions.toArray(emptyRegions);
        H.g_2 scheduler = metering.c;
        r.n_2 cameraControl = metering.a_2;
        // The listener and the auto-cancel future are cleared again, now together with the j
        // timeout, before the new regions are stored.
        r.k0_2 currentListener = metering.o;
        ((HashSet) cameraControl.b_3.b).remove(currentListener);
        Future pendingAutoCancel = metering.i;
        if (pendingAutoCancel != null) {
            pendingAutoCancel.cancel(true);
            metering.i = null;
        }
        Future timeoutFuture = metering.j;
        if (timeoutFuture != null) {
            timeoutFuture.cancel(true);
            metering.j = null;
        }
        metering.p = afRegions;
        metering.q_3 = aeRegions;
        metering.r_3 = awbRegions;
        long sessionUpdateId;
        // With AF regions, g becomes true, l and m false, and g(true) runs after A() returns the
        // update id; without them, l starts true and g(true) is skipped.
        if (afRegions.length > 0) {
            metering.g = true;
            metering.l = false;
            metering.m = false;
            sessionUpdateId = cameraControl.A();
            metering.g(true);
        } else {
            metering.g = false;
            metering.l = true;
            metering.m = false;
            sessionUpdateId = cameraControl.A();
        }
        metering.h = 0;
        // Whether t(1) equals 1 is passed to the new listener together with the update id it waits
        // for.
        boolean isAfModeSupported = cameraControl.t(1) == 1;
        cameraControl.o(metering.o = new r.k0_2(metering, isAfModeSupported, sessionUpdateId));
        // k increments on each call, so 4 becomes 5, and both scheduled tasks carry that id.
        long timeoutId = metering.k + 1L;
        metering.k = timeoutId;
        r.l0_2 timeoutTask = new r.l0_2(metering, timeoutId, 0);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // The timeout task fires after 5000 ms.
        metering.j = scheduler.schedule(timeoutTask, 5000L, unit);
        long duration = action.a;
        // A positive duration schedules a second task with the same id; a duration of 3000 makes
        // it run 2000 ms before the timeout, while 0 or less schedules none.
        if (duration > 0L) {
            metering.i = scheduler.schedule(new r.l0_2(metering, timeoutId, 1), duration, unit);
        }
    }
}
