// Stand-in for the Tasks API's TaskCompletionSource under its obfuscated name (D4.i_2); a(result) is setResult.
package D4;

import tasks.TaskSource;

public final class i_2 extends TaskSource {
    public void a(Object result) {
        setResult(result);
    }
}
