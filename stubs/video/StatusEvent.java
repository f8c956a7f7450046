// Stand-in for CameraX's VideoRecordEvent.Status.
package video;

public final class StatusEvent extends RecordEvent {
    public StatusEvent(long durationNanos) {
        super(durationNanos);
    }
}
