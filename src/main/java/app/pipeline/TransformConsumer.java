/*
 * ResultSource that passes a ConsumerEvent for itself to a producer on construction and stores the
 * values delivered back through that event. With kind 0 the values are ResourceRef objects: reads
 * return ResourceRef.copyOf, and released values are closed quietly. handleResult notifies
 * consumerSink only for a final result, and close notifies it only when an unfinished source is
 * closed.
 */
package app.pipeline;

import com.facebook.imagepipeline.producers.P_2;
import com.facebook.imagepipeline.producers.Q_2;
import com.facebook.imagepipeline.producers.V_2;
import com.facebook.imagepipeline.producers.c_2;
import com.facebook.imagepipeline.producers.d_2;
import com.facebook.imagepipeline.producers.z_2;

import datasource.ResultSource;

import kotlin.jvm.internal.Intrinsics;

import refs.ResourceRef;

import tracing.TraceSection;

public final class TransformConsumer extends ResultSource {
    // 0: results are ResourceRef values that get copied and released
    public final int kind;
    public final V_2 producerContext;
    public final z_2 consumerSink;

    public TransformConsumer(P_2 producer, V_2 producerContext, z_2 consumerSink, int kind) {
        this.kind = kind;
        Intrinsics.checkNotNullParameter(producer, "producer");
        this.producerContext = producerContext;
        this.consumerSink = consumerSink;
        TraceSection.mark();
        this.contextId = producerContext.f;
        TraceSection.mark();
        // The sink call and both field assignments happen before producer.a, so a callback that
        // arrives during that call already sees producerContext and consumerSink set.
        consumerSink.g(producerContext);
        TraceSection.mark();
        producer.a(new ConsumerEvent(0, this), producerContext);
    }

    @Override // datasource.ResultSource
    public Object getResult() {
        switch (this.kind) {
            case 0:
                return ResourceRef.copyOf((ResourceRef) super.getResult());
            default:
                return super.getResult();
        }
    }

    @Override // datasource.ResultSource
    public void release(Object result) {
        switch (this.kind) {
            case 0:
                ResourceRef.closeQuietly((ResourceRef) result);
                return;
            default:
                return;
        }
    }

    @Override // datasource.ResultSource
    public final boolean close() {
        if (!super.close()) {
            return false;
        }
        if (isFinished()) {
            return true;
        }
        z_2 sink = this.consumerSink;
        d_2 context = this.producerContext;
        // Reached only for a source closed before finishing; a finished source returns true
        // without these calls.
        sink.a(context);
        context.e();
        return true;
    }

    public final void handleResult(Object result, int status, Q_2 context) {
        Intrinsics.checkNotNullParameter(context, "producerContext");
        // The final flag comes from c_2.a(status); a non-final result is stored without notifying
        // the sink.
        boolean isLast = c_2.a(status);
        if (setResult(result, isLast, ((d_2) context).f) && isLast) {
            this.consumerSink.f(this.producerContext);
        }
    }
}
