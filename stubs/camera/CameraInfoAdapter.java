// Stand-in for CameraX's CameraInfo (AdapterCameraInfo), reduced to the flash unit query.
package camera;

/**
 * Only the flash unit is answered; CameraInfo also reports zoom, torch and exposure state.
 */
public class CameraInfoAdapter {
    public final FlashInfo flashInfo;

    public CameraInfoAdapter(boolean hasFlashUnit) {
        this.flashInfo = new FlashInfo(hasFlashUnit);
    }

    public static final class FlashInfo {
        private final boolean available;

        FlashInfo(boolean available) {
            this.available = available;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
