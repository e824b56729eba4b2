/*
 * End-to-end tests of the logged-in screen that follows a scanned website login: its countdown,
 * timer picker, default time and logout, each checked against the fake server's view of the login.
 * The static helpers form a chain. onScanner registers a phone and waits for the scanner. scan
 * feeds a session key to the preview's decoder. loggedIn opens a login on the server and scans it.
 * The timer helpers then read or drive the timer controls. loggedInAfter shifts the server clock
 * only for the duration of one isLoggedIn check.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.find;
import static io.clef.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import io.clef.controllers.LoggedInFragment;
import io.clef.controllers.ScannerFragment;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.controllers.TimePickerFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.ClefServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Display.class)
public class LoggedInTest {
    /** A registered phone on the scanner, its screen shown. */
    static TabHostFragmentActivity onScanner(String email) {
        // The camera permission is granted on the shadow application before registration leads to
        // the scanner screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TabHostFragmentActivity tabs = Phone.register(email, "1234");
        showScanner(tabs);
        return tabs;
    }

    /** The scanner's camera preview and wave, shown on the display. */
    static void showScanner(Activity tabs) {
        // Both the fragment and its preview must exist, because scan calls preview.onDecoded
        // directly and a null preview would throw there.
        await("the scanner", () -> find(tabs, ScannerFragment.class) != null
                && find(tabs, ScannerFragment.class).preview != null);
        Display.show(tabs.getWindow().getDecorView());
    }

    /** The camera decodes the wave of a login that the website opened. */
    static void scan(TabHostFragmentActivity tabs, String sessionKey) {
        // Skips the camera entirely: the session key is handed to the preview's decode callback as
        // if it had been read from the wave.
        find(tabs, ScannerFragment.class).preview.onDecoded(sessionKey);
    }

    /** A registered phone that has just scanned a website's login. */
    static TabHostFragmentActivity loggedIn(String email) {
        TabHostFragmentActivity tabs = onScanner(email);
        // The key returned by openLogin is exactly what the camera would decode, so the website's
        // pending login is the one this phone confirms.
        scan(tabs, AppDriver.server().openLogin("Example", "example.com"));
        // The logout button is also awaited, since later taps on it need the inflated view and not
        // just the fragment.
        await("the logged-in screen", () -> find(tabs, LoggedInFragment.class) != null
                && tabs.findViewById(R.id.logoutButton) != null);
        return tabs;
    }

    /** What the timer controls show: "hh:mm" or "unlimited". */
    static String timeShown(Activity activity) {
        // The infinity layout takes precedence over the labels; otherwise the two labels are
        // joined with a colon, e.g. "01" and "00" give "01:00".
        if (activity.findViewById(R.id.infinityLayout).getVisibility() == View.VISIBLE) return "unlimited";
        return ((TextView) activity.findViewById(R.id.hourLabel)).getText() + ":"
                + ((TextView) activity.findViewById(R.id.minuteLabel)).getText();
    }

    /** Opens the timer picker from the timer controls. */
    static void openPicker(Activity activity) {
        tap(activity, R.id.timerSettingsButton);
        await("the timer picker", () -> find(activity, TimePickerFragment.class) != null
                && activity.findViewById(R.id.hour_picker) != null);
    }

    /** Picks a duration and taps "Set timer"; waits until the server has taken it. */
    static void setTimer(Activity activity, int hours, int minutes, String expectShown) {
        // The picker is opened first so that both NumberPickers exist before their values are set.
        openPicker(activity);
        ((NumberPicker) activity.findViewById(R.id.hour_picker)).setValue(hours);
        ((NumberPicker) activity.findViewById(R.id.minute_picker)).setValue(minutes);
        tap(activity, R.id.set_timer_button);
        // The wait is on the shown time, which changes only once the new duration has gone
        // through, so callers can check the server straight afterwards.
        await("the timer " + expectShown, () -> timeShown(activity).equals(expectShown));
    }

    /**
     * True only when the logged-in fragment is gone and a scanner fragment is back; either
     * condition alone could hold during the switch.
     */
    static boolean onScannerAgain(Activity activity) {
        return find(activity, LoggedInFragment.class) == null && find(activity, ScannerFragment.class) != null;
    }

    /** Whether the server still counts the user logged in after this much more time. */
    static boolean loggedInAfter(String email, long millis) {
        ClefServer server = AppDriver.server();
        // The finally block puts the offset back to zero even if isLoggedIn throws, so later
        // checks and tests see the server's real clock.
        try {
            server.setClockOffset(millis);
            return server.isLoggedIn(email);
        } finally {
            server.setClockOffset(0);
        }
    }

    @Test
    public void scanShowsTheCountdownAndLogoutReturnsToTheScanner() {
        TabHostFragmentActivity tabs = loggedIn("timer-logout@example.com");
        // The default login lasts an hour; the countdown rounds up to the minute.
        await("the countdown", () -> timeShown(tabs).equals("01:00"));
        assertTrue(AppDriver.server().isLoggedIn("timer-logout@example.com"));

        tap(tabs, R.id.logoutButton);
        await("the scanner", () -> onScannerAgain(tabs));
        // The server must have ended the login, not just the screen.
        assertFalse(AppDriver.server().isLoggedIn("timer-logout@example.com"));
    }

    @Test
    public void logoutWhileTheServerIsUnreachableShowsTheErrorAndStaysLoggedIn() {
        TabHostFragmentActivity tabs = loggedIn("logout-offline@example.com");
        ClefServer server = AppDriver.server();
        // The finally below restores reachability even if the await fails, so the server is not
        // left unreachable.
        server.setReachable(false);
        try {
            tap(tabs, R.id.logoutButton);
            // The wait is for the logout button to become enabled again, which shows the failed
            // logout request has finished.
            await("the logout button back", () -> tabs.findViewById(R.id.logoutButton).isEnabled());
        } finally {
            server.setReachable(true);
        }
        assertNotNull(find(tabs, LoggedInFragment.class));
        // The connection error is shown as text, and the server still counts the login, so the
        // failed logout changed nothing.
        assertTrue(AppDriver.texts(tabs).contains("Connection refused"));
        assertTrue(server.isLoggedIn("logout-offline@example.com"));

        // With the server reachable again, the same button now completes the logout.
        tap(tabs, R.id.logoutButton);
        await("the scanner", () -> onScannerAgain(tabs));
    }

    @Test
    public void countdownEndLogsOut() {
        TabHostFragmentActivity tabs = loggedIn("timer-end@example.com");
        // 0:00 is raised to the shortest timer, one minute.
        setTimer(tabs, 0, 0, "00:01");
        // Advances the main looper 61 seconds of shadow time, one second past the one-minute
        // timer, so its end fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await("the scanner", () -> onScannerAgain(tabs));
        assertFalse(AppDriver.server().isLoggedIn("timer-end@example.com"));
    }

    @Test
    public void loginEndedOnTheServerEndsItHereWithANotice() {
        TabHostFragmentActivity tabs = loggedIn("timer-sync@example.com");
        setTimer(tabs, 0, 5, "00:05");
        // Six minutes is 360,000 ms, one minute past the five-minute timer, so the server already
        // counts the login over.
        AppDriver.server().setClockOffset(6 * 60 * 1000L);
        try {
            // Thirty seconds of main-looper time let the app's scheduled work run so it can learn
            // that the server ended the login.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            await("the scanner", () -> onScannerAgain(tabs));
        } finally {
            AppDriver.server().setClockOffset(0);
        }
        // The notice is the latest dialog, and it must still be showing after the switch back to
        // the scanner.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Logged out", shadowOf(notice).getTitle().toString());
    }

    @Test
    public void timerPickedIsTheServersToo() {
        String email = "timer-set@example.com";
        TabHostFragmentActivity tabs = loggedIn(email);
        openPicker(tabs);
        // The picker starts at the time left, rounded up.
        assertEquals(0, ((NumberPicker) tabs.findViewById(R.id.hour_picker)).getValue());
        assertEquals(59, ((NumberPicker) tabs.findViewById(R.id.minute_picker)).getValue());
        // The settings button is tapped again before setTimer, whose openPicker taps it once more
        // and waits for the picker.
        tap(tabs, R.id.timerSettingsButton);

        setTimer(tabs, 2, 30, "02:30");
        // 2:30 is 150 minutes; 149 minutes (8,940,000 ms) must still be logged in and 151 minutes
        // (9,060,000 ms) not, bracketing the end within a minute.
        assertTrue(loggedInAfter(email, (2 * 60 + 29) * 60 * 1000L));
        assertFalse(loggedInAfter(email, (2 * 60 + 31) * 60 * 1000L));
    }

    @Test
    public void unlimitedKeepsTheLoginUntilLogout() {
        String email = "timer-unlimited@example.com";
        TabHostFragmentActivity tabs = loggedIn(email);
        openPicker(tabs);
        tap(tabs, R.id.infinity_button);
        await("infinity", () -> timeShown(tabs).equals("unlimited"));
        // 100 hours (360,000,000 ms) is far past any timer the picker offers.
        assertTrue(loggedInAfter(email, 100 * 60 * 60 * 1000L));
    }

    @Test
    public void savedDefaultTimeIsTheNextLoginsLength() {
        String email = "timer-default@example.com";
        TabHostFragmentActivity tabs = loggedIn(email);
        setTimer(tabs, 0, 5, "00:05");
        tap(tabs, R.id.set_default_time);
        // Once the default is saved, its button is hidden rather than removed.
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.set_default_time).getVisibility());
        tap(tabs, R.id.logoutButton);
        await("the scanner", () -> onScannerAgain(tabs));
        // The scanner is waited for again, since scan dereferences the new fragment's preview.
        showScanner(tabs);
        scan(tabs, AppDriver.server().openLogin("Other", "other.example.com"));
        await("the new login's countdown", () -> find(tabs, LoggedInFragment.class) != null
                && tabs.findViewById(R.id.hourLabel) != null && timeShown(tabs).equals("00:05"));
        // Four minutes (240,000 ms) and six minutes (360,000 ms) bracket the saved five-minute
        // default on the new login.
        assertTrue(loggedInAfter(email, 4 * 60 * 1000L));
        assertFalse(loggedInAfter(email, 6 * 60 * 1000L));
    }
}
