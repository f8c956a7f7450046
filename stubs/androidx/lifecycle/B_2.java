// Stand-in for AndroidX Lifecycle's Observer (obfuscated androidx.lifecycle.B_2): a(value) is onChanged(value).
package androidx.lifecycle;

public interface B_2 {
    void a(Object value);
}
