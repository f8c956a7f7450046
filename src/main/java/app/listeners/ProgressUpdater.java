/*
 * Runnable that does one of two jobs, chosen by kind. Kind 0 shows download progress on a
 * DownloadProgressDialog, reading startValue as the total length and currentValue as the bytes
 * done. Any other kind handles a stop request on an e0.A_2 whose state G is mapped through
 * r.y_2.h. Mapped states 1 and 2 call k(4) and close its time range w at a stop time, states 4 and
 * 5 call k(1), and states 6 and 8 throw.
 */
package app.listeners;

import android.util.Range;
import android.widget.ProgressBar;

import e0.p_2;

import java.util.concurrent.TimeUnit;

public final class ProgressUpdater implements Runnable {
    public final int kind;
    public final Object state;
    public final long startValue;
    public final long currentValue;

    public ProgressUpdater(Object state, long startValue, long currentValue, int kind) {
        this.kind = kind;
        this.state = state;
        this.startValue = startValue;
        this.currentValue = currentValue;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                DownloadProgressDialog download = (DownloadProgressDialog) this.state;
                ProgressBar progressBar = download.progressBar;
                if (!download.cancelled) {
                    long total = this.startValue;
                    long done = this.currentValue;
                    // A total of zero or less means the length is unknown. For example, total 0
                    // with 3,072 bytes done keeps the bar indeterminate and shows 3 KB, while
                    // total 2,000,000 with 500,000 done shows 25%.
                    progressBar.setIndeterminate(total <= 0L);
                    if (total > 0L) {
                        progressBar.setMax(100);
                        // min caps the percentage at 100 if more bytes arrive than the announced
                        // total.
                        progressBar.setProgress((int) Math.min(100L, (done * 100L) / total));
                    }
                    download.messageView.setText(total > 0L ? "Mengunduh · " + Math.min(100L, (done * 100L) / total) + "%" : "Mengunduh · " + (done / 1024) + " KB");
                }
                break;
            }
            default: {
                e0.A_2 t = (e0.A_2) this.state;
                String tag = t.a_2;
                switch (r.y_2.h(t.G)) {
                    case 0:
                    case 3:
                    case 7:
                        break;
                    case 1:
                    case 2:
                        int previous = t.G;
                        t.k(4);
                        // A lower bound of Long.MAX_VALUE means no start was recorded.
                        Long startT = (Long) t.w.getLower();
                        long startTimeUs = startT;
                        if (startTimeUs == Long.MAX_VALUE) {
                            throw new AssertionError("There should be a \"start\" before \"stop\"");
                        }
                        // startValue is the requested stop time. A value of -1, or a time before
                        // the start, falls back to currentValue: start 5,000, requested 4,000 and
                        // current 9,000 give a stop time of 9,000.
                        long stopTimeUs = this.startValue;
                        if (stopTimeUs != -1L) {
                            if (stopTimeUs < startTimeUs) {
                                b.l_2.J(tag, "The expected stop time is less than the start time. Use current time as stop time.");
                                stopTimeUs = this.currentValue;
                            }
                        } else {
                            stopTimeUs = this.currentValue;
                        }
                        if (stopTimeUs < startTimeUs) {
                            throw new AssertionError("The start time should be before the stop time.");
                        }
                        t.w = Range.create(startT, Long.valueOf(stopTimeUs));
                        b.l_2.g(tag, "Stop on ".concat(b.l_2.D(stopTimeUs)));
                        // Unless the previous raw state was 3 with z set, y is flagged and p_2 is
                        // scheduled one second later instead of calling l now.
                        if (previous != 3 || t.z == null) {
                            t.y = true;
                            t.A = b2.a.w().schedule(new p_2(t, 1), 1000L, TimeUnit.MILLISECONDS);
                        } else {
                            t.l();
                        }
                        break;
                    case 4:
                    case 5:
                        t.k(1);
                        break;
                    case 6:
                    case 8:
                        throw new IllegalStateException("Encoder is released");
                    default:
                        throw new IllegalStateException("Unknown state: ".concat(C1.f_2.o(t.G)));
                }
            }
        }
    }
}
