// Stand-in for Play Core's update request runnables: kind 0 requestUpdateInfo, 1 completeUpdate, 2 run a request once bound.
package update;

import errors.InstallError;

import tasks.TaskSource;

public final class UpdateRequestTask implements Runnable {
    public final int kind;
    public final Object target;
    public final TaskSource source;
    public final Object argument;

    /** requestUpdateInfo(packageName). */
    public UpdateRequestTask(UpdateService service, TaskSource source, String packageName, TaskSource result) {
        this(service, source, result, packageName, 0);
    }

    public UpdateRequestTask(Object target, TaskSource source, TaskSource result, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = result;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                UpdateService service = (UpdateService) target;
                UpdateService.LOG.info("onRequestInfo", new Object[0]);
                source.setResult(service.updateInfo((String) argument));
                return;
            }
            case 1: {
                // Only a downloaded update (install status 11) can be completed; else ERROR_DOWNLOAD_NOT_PRESENT.
                E4.a offered = UpdateService.offeredUpdate;
                UpdateService.LOG.info("onCompleteUpdate", new Object[0]);
                if (offered != null && offered.b == 11) {
                    source.setResult(null);
                } else {
                    source.setException(new InstallError(-7));
                }
                return;
            }
            default:
                // The binder is bound for the whole process, so the request runs at once.
                ((Runnable) argument).run();
        }
    }
}
