// Stand-in for CameraX's ZoomState value (ImmutableZoomState), reduced to the ratio.
package camerastate;

public record ZoomInfo(float zoomRatio) implements y.m0_2 {
    @Override
    public float b() {
        return zoomRatio;
    }
}
