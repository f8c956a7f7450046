// Stand-in for React Native's PermissionAwareActivity, reduced to the marker type (the app implements none of its calls).
package handlers;

public interface PermissionAwareHost {
}
