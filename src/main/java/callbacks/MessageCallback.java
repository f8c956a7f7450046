package callbacks;

/** Receives the end of a biometric step: the message for the user and whether it succeeded. */
public interface MessageCallback {
    void onResult(String message, boolean success);
}
