// Stand-in for AndroidX Activity's ActivityResult (obfuscated d.a): result code R and data intent S.
package d;

import android.content.Intent;

public final class a {
    public final int R;
    public final Intent S;

    public a(int resultCode, Intent data) {
        this.R = resultCode;
        this.S = data;
    }
}
