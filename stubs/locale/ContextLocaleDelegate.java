// Stand-in for AppCompat's AppCompatDelegateImpl (its context); only unreachable library code uses it.
package locale;

import android.content.Context;

public abstract class ContextLocaleDelegate extends LocaleDelegate {
    public Context context;
}
