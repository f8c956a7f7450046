// Stand-in for Fresco's RequestListener (invented name), declared only so merged library code compiles.
package events;

/**
 * Declares no onProducerEvent, which Fresco's RequestListener inherits from ProducerListener.
 */
public interface RequestEventListener {
    boolean requiresExtraMap(String requestId);

    void onRequestStart(request.LoadRequest request, Object callerContext, String requestId, boolean isPrefetch);

    void onProducerFinishWithSuccess(String requestId, String producerName, java.util.Map extras);

    void onProducerStart(String requestId, String producerName);

    void onProducerFinishWithCancellation(String requestId, String producerName);

    void onProducerFinishWithFailure(String requestId, String producerName, Throwable throwable, java.util.Map extras);

    void onRequestRelease(String requestId);

    void onUltimateProducerReached(String requestId, String producerName, boolean successful);

    void onRequestSuccess(request.LoadRequest request, String requestId, boolean isPrefetch);

    void onRequestCancellation(String requestId);

    void onRequestFailure(request.LoadRequest request, String requestId, Throwable throwable, boolean isPrefetch);
}
