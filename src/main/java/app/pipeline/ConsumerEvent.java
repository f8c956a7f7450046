/*
 * Overrides four c_2 methods and routes each one by kind. For kind 0 the call goes to a
 * TransformConsumer's result, failure, progress or closed-state handling. Otherwise the matching
 * method of an M_2 target is called, between two TraceSection.mark calls. For the M_2 case, d()
 * clears this event from the owner's fields when the owner still holds it.
 */
package app.pipeline;

import checks.StateCheck;

import com.facebook.imagepipeline.producers.M_2;
import com.facebook.imagepipeline.producers.c_2;
import com.facebook.imagepipeline.producers.d_2;

import java.io.Closeable;

import kotlin.jvm.internal.Intrinsics;

import refs.ResourceRef;

import tracing.TraceSection;

public final class ConsumerEvent extends c_2 {
    // 0: forwards to a TransformConsumer, otherwise to an M_2
    public final int kind;
    /**
     * Typed Object and cast by kind; a target that does not match kind throws ClassCastException
     * on the first call.
     */
    public final Object target;

    public ConsumerEvent(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.facebook.imagepipeline.producers.c_2
    public final void h(int status, Object result) {
        switch (this.kind) {
            case 0:
                TransformConsumer transformConsumer = (TransformConsumer) this.target;
                switch (transformConsumer.kind) {
                    case 0:
                        // For a ResourceRef-based consumer, handleResult receives
                        // ResourceRef.copyOf(result) rather than the caller's own reference.
                        transformConsumer.handleResult(ResourceRef.copyOf((ResourceRef) result), status, transformConsumer.producerContext);
                        return;
                    default:
                        transformConsumer.handleResult(result, status, transformConsumer.producerContext);
                        return;
                }
            default:
                Closeable closeable = (Closeable) result;
                try {
                    TraceSection.mark();
                    ((M_2) this.target).g(this, closeable, status);
                    return;
                } finally {
                    // This mark is in a finally block, so it runs even if the target call throws.
                    TraceSection.mark();
                }
        }
    }

    @Override // com.facebook.imagepipeline.producers.c_2
    public final void f(Throwable throwable) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                TransformConsumer transformConsumer = (TransformConsumer) this.target;
                d_2 context = transformConsumer.producerContext;
                Intrinsics.checkNotNullParameter(context, "producerContext");
                // setFailure receives the context's f, and only when it returns true is the
                // failure passed to consumerSink.k, so a rejected failure is never reported.
                if (transformConsumer.setFailure(throwable, context.f)) {
                    transformConsumer.consumerSink.k(context, throwable);
                    return;
                }
                return;
            default:
                try {
                    TraceSection.mark();
                    ((M_2) this.target).f(this, throwable);
                    return;
                } finally {
                    TraceSection.mark();
                }
        }
    }

    @Override // com.facebook.imagepipeline.producers.c_2
    public final void j(float progress) {
        switch (this.kind) {
            case 0:
                ((TransformConsumer) this.target).setProgress(progress);
                return;
            default:
                try {
                    TraceSection.mark();
                    ((M_2) this.target).h(this, progress);
                    return;
                } finally {
                    TraceSection.mark();
                }
        }
    }

    @Override // com.facebook.imagepipeline.producers.c_2
    public final void d() {
        switch (this.kind) {
            case 0:
                TransformConsumer transformConsumer = (TransformConsumer) this.target;
                synchronized (transformConsumer) {
                    // This check runs while holding the consumer's own monitor.
                    StateCheck.check(transformConsumer.isClosed());
                }
                return;
            default:
                try {
                    TraceSection.mark();
                    M_2 owner = (M_2) this.target;
                    synchronized (owner) {
                        // only the current consumer may detach itself
                        if (owner.g != this) {
                            return;
                        }
                        // g, f and c are all cleared inside the lock, with c handed to M_2.b
                        // before being nulled, so a later d() from this event finds owner.g
                        // changed and returns early.
                        owner.g = null;
                        owner.f = null;
                        M_2.b(owner.c);
                        owner.c = null;
                    }
                    // Called after the synchronized block ends, so owner.i(3) runs without the
                    // owner's lock held.
                    owner.i(3);
                    return;
                } finally {
                    TraceSection.mark();
                }
        }
    }
}
