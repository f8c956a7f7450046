// Stand-in for AndroidX ProfileInstaller's DiagnosticsCallback; only unreachable library code uses it.
package listener;

public interface ResultListener {
}
