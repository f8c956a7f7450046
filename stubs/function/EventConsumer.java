// Stand-in for AndroidX core's Consumer, as CameraX's VideoRecordEvent listener.
package function;

public interface EventConsumer {
    void accept(Object event);
}
