// Stand-in for CameraX's VideoRecordEvent (the plain instance is the Start event), with its RecordingStats.
package video;

public class RecordEvent {
    public final Stats stats;

    public RecordEvent(long durationNanos) {
        this.stats = new Stats(durationNanos);
    }

    /**
     * Holds only the duration, whereas CameraX's RecordingStats also reports the bytes recorded
     * and audio stats.
     */
    public static final class Stats {
        /** Recorded duration in nanoseconds. */
        public final long duration;

        Stats(long duration) {
            this.duration = duration;
        }
    }
}
