// Stand-in for React Native's ReactLifecycleStateManager: the host's lifecycle state and its state tracker.
package com.facebook.react.runtime;

import com.facebook.react.common.LifecycleState;

import logging.HostLogger;

public final class ReactLifecycleStateManager {
    public volatile LifecycleState state = LifecycleState.BEFORE_CREATE;
    public final HostLogger logger;

    public ReactLifecycleStateManager(HostLogger logger) {
        this.logger = logger;
    }
}
