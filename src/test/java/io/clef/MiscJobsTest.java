/*
 * Checks the app's background work after registration through the fake server and Robolectric's
 * shadows. Push registration is checked by comparing the token the app keeps in its "gcm"
 * preferences with the token the server received for the device. Clock correction is checked by
 * shifting the server clock three hours during registration. Analytics is checked by reading log
 * lines tagged "Analytics" and matching them by prefix.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.ClefServer;

/** The background jobs: push registration, time sync, analytics. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    // The tab host registers for push and hands the token to the server.
    @Test
    public void tabHostRegistersForPushAndSendsTheTokenToTheServer() {
        String email = "misc-push@example.com";
        Phone.register(email, "1357");
        // The first device listed for the account is the one this registration just created.
        String device = AppDriver.server().devicesOf(email).get(0);
        await("push token", () -> AppDriver.server().pushTokenOf(device) != null);
        String kept = RuntimeEnvironment.getApplication()
                .getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("registration_id", null);
        assertNotNull(kept);
        assertEquals(kept, AppDriver.server().pushTokenOf(device));
    }

    // The offset measured by SNTP at the PIN screen corrects every signed timestamp.
    @Test
    public void signedRequestsAreCorrectedByTheMeasuredClockOffset() {
        String email = "misc-clock@example.com";
        ClefServer server = AppDriver.server();
        // Three hours is 10,800,000 ms ahead on the server clock, set before registration so every
        // request of the flow is signed against it.
        server.setClockOffset(3 * 60 * 60 * 1000L);
        try {
            Phone.register(email, "2580");
            assertNotNull(server.userIdOf(email));
            String device = server.devicesOf(email).get(0);
            // The push token arriving proves a signed request after registration was also accepted
            // despite the offset.
            await("push token", () -> server.pushTokenOf(device) != null);
        } finally {
            // The offset is reset in finally so that other tests run against an unshifted clock.
            server.setClockOffset(0);
        }
    }

    // The app's analytics calls reach the analytics client: its screens and the new user.
    @Test
    public void registrationIsTrackedAndIdentifiesTheNewUser() {
        String email = "misc-analytics@example.com";
        Phone.register(email, "9630");
        String userId = AppDriver.server().userIdOf(email);
        // Identify carries the server's user id, so the app must have received it before the call
        // is logged.
        await("identify", () -> analytics().contains("identify: " + userId));
        List<String> calls = analytics();
        // The full list of calls is the failure message, so a missing screen can be seen among
        // those that were tracked.
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("track: view_signup_pin_entry_screen")));
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("track: view_signup_pin_confirm_screen")));
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("track: view_sync_screen")));
    }

    static List<String> analytics() {
        // Each log entry's message is taken in the order ShadowLog recorded it under the
        // "Analytics" tag.
        return ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList());
    }
}
