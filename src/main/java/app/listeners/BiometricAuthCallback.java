/*
 * Relays the outcome of a biometric prompt to a result handler, first clearing the shared pending
 * flag under the SalesReportWriter class lock so another prompt can be started.
 */
package app.listeners;

import auth.BiometricResultHandler;

import common.AuthCallback;

import javax.crypto.Cipher;

import util.ValueHolder;

/** Passes the outcome of a biometric prompt on to the waiting handler. */
public final class BiometricAuthCallback extends AuthCallback {
    public final BiometricResultHandler callback;

    public BiometricAuthCallback(BiometricResultHandler callback) {
        this.callback = callback;
    }

    @Override
    public final void onAuthenticationError(int code) {
        synchronized (SalesReportWriter.class) {
            SalesReportWriter.biometricPending = false;
        }
        // 13 and 10 mean the user closed the prompt
        callback.onResult(false,null,code!=13&&code!=10?"Biometrik belum tersedia. Coba lagi atau gunakan kata sandi.":"Verifikasi dibatalkan. Anda dapat mencoba lagi atau memakai kata sandi.");
    }

    @Override
    public final void onAuthenticationSucceeded(androidx.biometric.q_2 result) {
        synchronized (SalesReportWriter.class) {
            SalesReportWriter.biometricPending = false;
        }
        ValueHolder cryptoObject=result.a;
        // Success is reported only when the holder and its value are both present; otherwise the
        // handler gets false, a null cipher and a "not finished" message, while a real success
        // carries an empty message.
        Cipher cipher=cryptoObject!=null ? (Cipher) cryptoObject.value : null;
        callback.onResult(cipher!=null,cipher,cipher==null?"Verifikasi belum selesai.":"");
    }
}
