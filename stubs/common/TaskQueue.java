// Stand-in for a CameraX task queue; only unreachable library code names it.
package common;

public class TaskQueue {
}
