/*
 * Runs one of several actions on a NativeGpsCameraActivity, chosen by the mode given at
 * construction. Mode 0 relays out, restarts on rotation and redraws the overlay. Mode 1 syncs the
 * server clock and mode 2 only restarts on rotation. Mode 3 ends a location attempt, and any other
 * value resets the session with a message.
 */
package app.listeners;

import net.galretro.encp.NativeGpsCameraActivity;

public final class GpsCameraTask implements Runnable {
	public final NativeGpsCameraActivity activity;
	public final int mode;
	public GpsCameraTask(NativeGpsCameraActivity activity, int mode){
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0:{
				activity.updateLayout();
				activity.restartIfRotated();
				activity.overlayView.invalidate();
                break;
			}
			case 1:{
				activity.syncServerClock();
                break;
			}
			case 2: {
                activity.restartIfRotated();
                break;
			}
			case 3:{
				// Does nothing once locating has stopped. Otherwise it stops updates and looks up
				// a fresh last fix under the current generation, or tells the user no fix was
				// obtained.
				if (!activity.locating) return;
				activity.stopLocationUpdates();
				String message;
				if (NativeGpsCameraActivity.isLocationFresh(activity.lastLocation)) {
					message = "Menggunakan posisi GPS terakhir. Ketuk GPS untuk memperbarui.";
					activity.lookUpLocation(activity.lastLocation, activity.locationGeneration);
				} else {
					message = "GPS belum didapat. Aktifkan lokasi lalu coba di tempat terbuka.";
				}
				activity.setStatus(message);
				activity.refreshControls();
				break;
			}
			default: {
                activity.resetSession("Sesi telah berubah. Buka kamera kembali dari Home.");
                break;
			}
		}
	}
}
