package app.listeners;

import android.widget.Toast;

import net.galretro.encp.MainActivity;

/**
 * Clears one download-in-progress flag and shows the outcome. Mode 0 is monitoring, 1 quotation
 * and 2 sales report; any other value is the invoice.
 */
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
        switch (this.mode) {
            case 0: {
                MainActivity activity = this.activity;
                boolean success = this.success;
                activity.monitoringDownloading = false;
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(activity, success ? "PDF SLA/MRTG berhasil disimpan." : "Laporan belum dapat disimpan. Silakan coba kembali.", 1).show();
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                boolean success = this.success;
                activity.quotationDownloading = false;
                Toast.makeText(activity, success ? "PDF penawaran berhasil disimpan." : "Laporan belum dapat disimpan. Silakan coba kembali.", 1).show();
                return;
            }
            case 2: {
                MainActivity activity = this.activity;
                boolean success = this.success;
                activity.salesReportDownloading = false;
                Toast.makeText(activity, success ? "Laporan Excel berhasil disimpan." : "Laporan belum dapat disimpan. Silakan coba kembali.", 1).show();
                return;
            }
        }
        // Every mode other than 0, 1 and 2 lands here. The invoice failure text differs from the
        // other three.
        MainActivity activity = this.activity;
        boolean success = this.success;
        activity.invoiceDownloading = false;
        Toast.makeText(activity, success ? "PDF invoice berhasil disimpan." : "PDF belum dapat disimpan. Silakan coba kembali.", 1).show();
    }
}
