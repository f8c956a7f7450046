// Stand-in for AndroidX core's Insets (obfuscated s0.b_2): left a_2, top b, right c, bottom d.
package s0;

public final class b_2 {
    public final int a_2;
    public final int b;
    public final int c;
    public final int d;

    public b_2(int left, int top, int right, int bottom) {
        this.a_2 = left;
        this.b = top;
        this.c = right;
        this.d = bottom;
    }
}
