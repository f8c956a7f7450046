package app.listener;

import events.RequestEventListener;

import java.util.Map;

import request.LoadRequest;

import z5.g_2;

/**
 * Ignores every event. Each method only passes its named arguments to g_2.f, and requiresExtraMap
 * always returns false. The extras maps, isPrefetch and successful are never passed to g_2.f, so
 * any value for them is accepted.
 */
public final class NoOpRequestListener implements RequestEventListener {
    @Override // events.RequestEventListener
    public final boolean requiresExtraMap(String requestId) {
        g_2.f("requestId", requestId);
        return false;
    }

    @Override // events.RequestEventListener
    public final void onRequestStart(LoadRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        g_2.f("request", request);
        g_2.f("callerContext", callerContext);
        g_2.f("requestId", requestId);
    }

    @Override // events.RequestEventListener
    public final void onProducerFinishWithSuccess(String requestId, String producerName, Map extras) {
        g_2.f("requestId", requestId);
        g_2.f("producerName", producerName);
    }

    @Override // events.RequestEventListener
    public final void onProducerStart(String requestId, String producerName) {
        g_2.f("requestId", requestId);
        g_2.f("producerName", producerName);
    }

    @Override // events.RequestEventListener
    public final void onProducerFinishWithCancellation(String requestId, String producerName) {
        g_2.f("requestId", requestId);
        g_2.f("producerName", producerName);
    }

    @Override // events.RequestEventListener
    public final void onProducerFinishWithFailure(String requestId, String producerName, Throwable throwable, Map extras) {
        g_2.f("requestId", requestId);
        g_2.f("producerName", producerName);
        // Here the throwable is passed under the name "t", while onRequestFailure uses
        // "throwable".
        g_2.f("t", throwable);
    }

    @Override // events.RequestEventListener
    public final void onRequestRelease(String requestId) {
        g_2.f("requestId", requestId);
    }

    @Override // events.RequestEventListener
    public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
        g_2.f("requestId", requestId);
        g_2.f("producerName", producerName);
    }

    @Override // events.RequestEventListener
    public final void onRequestSuccess(LoadRequest request, String requestId, boolean isPrefetch) {
        g_2.f("request", request);
        g_2.f("requestId", requestId);
    }

    @Override // events.RequestEventListener
    public final void onRequestCancellation(String requestId) {
        g_2.f("requestId", requestId);
    }

    @Override // events.RequestEventListener
    public final void onRequestFailure(LoadRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        g_2.f("request", request);
        g_2.f("requestId", requestId);
        g_2.f("throwable", throwable);
    }
}
