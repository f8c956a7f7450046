/*
 * Holds path allowlists: apiPaths lists exact API paths, and isAllowedPath accepts a page path if
 * it matches a fixed set exactly or one of two patterns.
 */
package app.listeners;

import java.util.Arrays;
import java.util.HashSet;

public abstract class UrlAllowlist {
    public static final HashSet apiPaths = new HashSet<>(Arrays.asList(new String[]{"/api/account/profile-status",
            "/api/auth/me", "/api/mobile/home", "/api/notifications", "/api/billing/me",
            "/api/customer-directory/me/status", "/api/v1/payments/config", "/api/mobile/catalog-policy"}));

    public static boolean isAllowedPath(String path) {
        // The match is exact, so query and fragment must be part of path: "/login?x=1" fails,
        // while "/sales?lead=" plus a full UUID and "/news/abc-1" pass; "/news/a/b" fails because
        // matches needs the whole string; null returns false.
        return path != null && (new HashSet<>(Arrays.asList(new String[]{"/gps-photo", "/account/photo-settings",
                "/account/profile?profile=edit", "/sales", "/", "/#dashboard-panel-attention", "/welcome", "/login",
                "/account/security", "/articles", "/billing", "/billing/customer-mapping", "/devices", "/customer-vms",
                "/interfaces", "/monitoring", "/attendance", "/work-orders", "/employee", "/contact", "/notifications",
                "/shop", "/shop/physical", "/profile", "/support", "/admin/products", "/assets"})).contains(path)
                || path.matches("/sales\\?lead=[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")
                || path.matches("/(news|notifications|devices|customer-vms|support)/[a-zA-Z0-9-]{1,80}"));
    }
}
