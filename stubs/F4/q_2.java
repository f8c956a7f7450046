// Stand-in for Kotlin's NoWhenBranchMatchedException (obfuscated F4.q_2).
package F4;

public final class q_2 extends RuntimeException {
    public q_2() {
        super();
    }
}
