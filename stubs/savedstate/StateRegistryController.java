// Stand-in for AndroidX's SavedStateRegistryController, reduced to its registry.
package savedstate;

public final class StateRegistryController {
    public final StateRegistry registry = new StateRegistry();
}
