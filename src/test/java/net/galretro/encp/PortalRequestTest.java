/*
 * Exercises ENCPNativeModule.request against an in-process PortalServer and checks both ends. The
 * promise must resolve with the status and the raw body string, and the server must have seen the
 * call on the portal host. That call must carry the signed-in session's access token as the
 * encp_token cookie.
 */
package net.galretro.encp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import portalserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PortalRequestTest {

    @Test
    public void requestGoesToThePortalWithTheSessionAndResolvesWithItsAnswer() throws Exception {
        PortalServer portal = Harness.portal();
        PortalServer.Session session = Harness.signIn();
        // The body's outstanding field is later compared with this amount, so setting it first
        // ties the answer to this server state.
        portal.invoices.get(42L).amount = 987_654;

        Promise promise = new Promise();
        Harness.module().request("GET", "/api/billing/me?refresh=true", "", promise);

        // Checked before resolved, so a call that never settles fails with its own message; the
        // next message carries the rejection code and text.
        assertTrue("request() did not settle", Harness.settle(promise, 10_000));
        assertTrue(promise.code + " " + promise.message, promise.resolved);
        Map<String, Object> result = ((ReadableMap) promise.value).toHashMap();
        assertEquals(200, result.get("status"));
        assertEquals(987_654, new JSONObject((String) result.get("body")).getLong("outstanding"));
        PortalServer.Request seen = portal.last("/api/billing/me");
        assertEquals("portal.example", seen.host);
        assertEquals("encp_token=" + session.accessToken, seen.header("Cookie"));
    }
}
