package dispatch;

import net.galretro.encp.ENCPNativeModule;

/** Posted on the main thread by ENCPNativeModule.ready: runs the operation once the session is ready. */
public final class DispatchRunnable implements Runnable {
    public final ENCPNativeModule module;
    public final Runnable operation;

    public DispatchRunnable(int kind, ENCPNativeModule module, Runnable operation) {
        this.module = module;
        this.operation = operation;
    }

    @Override
    public void run() {
        ENCPNativeModule.bridgeReady(module, operation);
    }
}
