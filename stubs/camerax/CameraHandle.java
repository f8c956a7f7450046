// Stand-in for CameraX's Camera interface, seen by the flash result task only through reference equality.
package camerax;

public interface CameraHandle {
}
