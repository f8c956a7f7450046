// Stand-in for React Native's BridgelessAtomicRef holding the create-instance task: a() gives the task of the current instance.
package com.facebook.react.runtime;

import async.HostTask;

public final class BridgelessAtomicRef {
    private final ReactHostImpl host;

    public BridgelessAtomicRef(ReactHostImpl host) {
        this.host = host;
    }

    public HostTask a() {
        return HostTask.forResult(host.start());
    }
}
