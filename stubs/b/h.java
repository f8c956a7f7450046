// Stand-in for AndroidX's ComponentActivity (obfuscated b.h): activity-result registry and back dispatcher.
package b;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;

public class h extends Activity {
    private static final int FIRST_REQUEST_CODE = 0xA000;
    private final ArrayList<ActivityResultContract> contracts = new ArrayList<>();
    private final ArrayList<d.b_2> callbacks = new ArrayList<>();
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher(h.super::onBackPressed);

    /** Each registration gets its own request code; launch() really starts the contract's intent for a result. */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, d.b_2 callback) {
        final int requestCode = FIRST_REQUEST_CODE + contracts.size();
        contracts.add(contract);
        callbacks.add(callback);
        // Launching skips the contract's getSynchronousResult, so an answer known at once, such as
        // an already granted permission, still starts an activity, unlike the AndroidX registry.
        return input -> startActivityForResult(contract.createIntent(this, input), requestCode);
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @Override
    public void onBackPressed() {
        backDispatcher.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < contracts.size()) {
            callbacks.get(index).g(contracts.get(index).parseResult(resultCode, data));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
