// Stand-in for the Tasks API's OnSuccessListener.
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
