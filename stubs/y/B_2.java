// Stand-in for CameraX's FocusMeteringResult (obfuscated y.B_2): a is isFocusSuccessful().
package y;

public final class B_2 {
    public final boolean a;

    public B_2(boolean focusSuccessful) {
        this.a = focusSuccessful;
    }
}
