/*
 * Shows the outcome of saving a document on the UI thread and clears that document type's busy
 * flag.
 */
package app.listeners;

import android.widget.Toast;

import net.galretro.encp.MainActivity;

public final class SaveResultToast implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final boolean success;

    public SaveResultToast(int mode, MainActivity activity, boolean success) {
        this.mode = mode;
        this.activity = activity;
        this.success = success;
    }

    @Override
    public final void run() {
        // Mode 0 is monitoring reports, 1 quotations, 2 sales reports; each clears its flag before
        // the toast, on success and failure alike.
        switch (this.mode) {
            case 0: {
                activity.monitoringDownloading = false;
                Toast.makeText(activity, success ? "PDF SLA/MRTG berhasil disimpan." : "Laporan belum dapat disimpan. Silakan coba kembali.", Toast.LENGTH_LONG).show();
                return;
            }
            case 1: {
                activity.quotationDownloading = false;
                Toast.makeText(activity, success ? "PDF penawaran berhasil disimpan." : "Laporan belum dapat disimpan. Silakan coba kembali.", Toast.LENGTH_LONG).show();
                return;
            }
            case 2: {
                activity.salesReportDownloading = false;
                Toast.makeText(activity, success ? "Laporan Excel berhasil disimpan." : "Laporan belum dapat disimpan. Silakan coba kembali.", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Any other mode is the invoice case, which has its own failure message.
        activity.invoiceDownloading = false;
        Toast.makeText(activity, success ? "PDF invoice berhasil disimpan." : "PDF belum dapat disimpan. Silakan coba kembali.", Toast.LENGTH_LONG).show();
    }
}
