// Stand-in for Play Core's AppUpdateManagerFactory component: provides one update manager.
package update;

import java.util.function.Supplier;

public final class UpdateComponent {
    public final Supplier<UpdateManager> managerProvider;

    public UpdateComponent(ContextModule module) {
        UpdateManager manager = new UpdateManager(module.context);
        this.managerProvider = () -> manager;
    }
}
