// Stand-in for AndroidX Activity's ActivityResultCallback (obfuscated d.b_2): receives a launch's parsed result.
package d;

public interface b_2 {
    void g(Object result);
}
