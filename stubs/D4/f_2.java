// Stand-in for Play Core's OnSuccessListener (obfuscated D4.f_2), the same listener as tasks.SuccessListener under its e() name.
package D4;

import tasks.SuccessListener;

public interface f_2 extends SuccessListener {
    void e(Object result);

    @Override
    default void onSuccess(Object result) {
        e(result);
    }
}
