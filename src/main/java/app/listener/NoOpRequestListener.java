/*
 * Implements RequestEventListener so that no callback does anything beyond rejecting null for its
 * checked parameters. It keeps no fields, so a single instance can be handed to any number of
 * requests without one call affecting another.
 */
package app.listener;

import events.RequestEventListener;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import request.LoadRequest;

/**
 * Ignores every event. Each method only passes its named arguments to
 * Intrinsics.checkNotNullParameter, and requiresExtraMap always returns false. The extras maps,
 * isPrefetch and successful are never passed to it, so any value for them is accepted.
 */
public final class NoOpRequestListener implements RequestEventListener {
    @Override // events.RequestEventListener
    public final boolean requiresExtraMap(String requestId) {
        // The null check runs before the return, so a null requestId fails here instead of
        // yielding false.
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        return false;
    }

    @Override // events.RequestEventListener
    public final void onRequestStart(LoadRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        // When several arguments are null, the failure names the first one checked, which here is
        // request, then callerContext, then requestId.
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callerContext, "callerContext");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
    }

    @Override // events.RequestEventListener
    public final void onProducerFinishWithSuccess(String requestId, String producerName, Map extras) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(producerName, "producerName");
    }

    @Override // events.RequestEventListener
    public final void onProducerStart(String requestId, String producerName) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(producerName, "producerName");
    }

    @Override // events.RequestEventListener
    public final void onProducerFinishWithCancellation(String requestId, String producerName) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(producerName, "producerName");
    }

    @Override // events.RequestEventListener
    public final void onProducerFinishWithFailure(String requestId, String producerName, Throwable throwable, Map extras) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(producerName, "producerName");
        // The label passed is "t" rather than the parameter's Java name, so a null throwable is
        // reported under the name t.
        Intrinsics.checkNotNullParameter(throwable, "t");
    }

    @Override // events.RequestEventListener
    public final void onRequestRelease(String requestId) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
    }

    @Override // events.RequestEventListener
    public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(producerName, "producerName");
    }

    @Override // events.RequestEventListener
    public final void onRequestSuccess(LoadRequest request, String requestId, boolean isPrefetch) {
        // Only request and requestId are checked; isPrefetch is a primitive and cannot be null.
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
    }

    @Override // events.RequestEventListener
    public final void onRequestCancellation(String requestId) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
    }

    @Override // events.RequestEventListener
    public final void onRequestFailure(LoadRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        // Checked in the order request, requestId, throwable; unlike onProducerFinishWithFailure,
        // the throwable's label here matches its parameter name.
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
    }
}
