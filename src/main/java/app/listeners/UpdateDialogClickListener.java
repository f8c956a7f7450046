package app.listeners;

import F4.p_2;

import android.content.DialogInterface;
import android.util.Log;

/**
 * action 0 completes the update, 1 opens the website, and anything else opens the Play listing.
 */
public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppUpdateHelper helper;

    public UpdateDialogClickListener(AppUpdateHelper helper, int action) {
        this.action = action;
        this.helper = helper;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0: {
                // Completes a downloaded update, or reports the missing service connection.
                E4.d_2 manager = helper.appUpdateManager;
                E4.k_2 service = manager.a;
                String packageName = manager.c.getPackageName();
                p_2 connection = service.a_2;
                // Without a connection, error -9 is logged and reported instead of completing.
                if (connection == null) {
                    e1.h logger = E4.k_2.e;
                    Object[] args = {-9};
                    if (Log.isLoggable("PlayCore", Log.ERROR)) {
                        Log.e("PlayCore", e1.h.J((String) logger.S, "onError(%d)", args));
                    }
                    SalesReportWriter.forException(new G4.a(-9));
                } else {
                    E4.k_2.e.I("completeUpdate(%s)", packageName);
                    D4.i_2 completion = new D4.i_2();
                    E4.g_2 request = new E4.g_2(service, completion, completion, packageName, 1);
                    // The request is wrapped in a second task and posted to the connection's
                    // handler.
                    E4.g_2 task = new E4.g_2(connection, completion, completion, request, 2);
                    connection.a().post(task);
                }
                break;
            }
            case 1:
                helper.openWebsite("https://www.vendor.example/");
                break;
            default:
                helper.openWebsite("https://play.google.com/store/apps/details?id=com.example.vendorapp");
                break;
        }

    }
}
