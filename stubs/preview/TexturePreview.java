// Stand-in for CameraX PreviewView's TextureViewImpl (invented name), declared only so merged library code compiles.
package preview;

public class TexturePreview {
    public surfaces.ReleaseListener releaseListener;
    public futures.PendingResult pendingResult;
    public camera.SurfaceRequestHandle surfaceHandle;
}
