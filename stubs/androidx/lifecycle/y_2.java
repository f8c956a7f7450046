// Stand-in for AndroidX lifecycle's LiveData (obfuscated name), holding a value and its observers.
package androidx.lifecycle;

public class y_2 {
    private final java.util.ArrayList<B_2> observers = new java.util.ArrayList<>();
    private Object value;

    /** removeObserver. */
    public void i(B_2 observer) {
        observers.remove(observer);
    }

    /** getValue. */
    public Object d() {
        return value;
    }

    /** Adds the observer and hands it the current value, if any (LiveData.observeForever). */
    public void observeForever(B_2 observer) {
        observers.add(observer);
        if (value != null) observer.a(value);
    }

    /** Stores the value and hands it to every observer (LiveData.setValue, main thread). */
    public void setValue(Object value) {
        // Unlike LiveData, this makes no main-thread check.
        this.value = value;
        for (B_2 observer : new java.util.ArrayList<>(observers)) observer.a(value);
    }
}
