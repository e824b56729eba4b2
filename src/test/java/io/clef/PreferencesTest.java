/*
 * Tests the settings tab of a registered phone through its screens and the ClefServer that
 * AppDriver returns. A test registers an account with Phone and may link a website account by
 * handing the scanner a login key from the server. It then reopens the app with the PIN and opens
 * settings with the menu key. Views are found by their visible text and tapped by walking up to a
 * list row or a click listener. Dialogs come from Robolectric's latest-dialog record. Results are
 * checked on screen and at the server: linked accounts, whether a device is active, and whether
 * the new PIN unlocks the data manager.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.find;
import static io.clef.AppDriver.follow;
import static io.clef.AppDriver.shown;
import static io.clef.AppDriver.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import de.greenrobot.event.EventBus;

import io.clef.controllers.ClefActivity;
import io.clef.controllers.NewUserActivity;
import io.clef.controllers.PreferencesFragment;
import io.clef.controllers.ScannerFragment;
import io.clef.controllers.SetSecretActivity;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.singletons.User;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Robolectric simulates the activities, dialogs and main looper inside the JVM, so each test
 * drives the app's real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * Each test is a fresh process: the list managers (singletons ClefApplication creates once) are
     * made anew for this test's application, and no screen of an earlier test still hears the
     * app's event bus or local broadcasts.
     */
    @Before
    public void setUp() {
        AppDriver.server();
    }

    // ---- fixtures, also used by the suggested-sites and wave-colour tests ----

    /** A registered, unlocked phone showing its settings (tab 1). */
    static TabHostFragmentActivity settings(String email) {
        // 1234 is the PIN the tests below type at unlock and as the current PIN on the Change PIN
        // screen.
        return toSettings(Phone.register(email, "1234"));
    }

    static TabHostFragmentActivity toSettings(TabHostFragmentActivity tabs) {
        // Only a menu key-up reaches the tab host here. The menu key moves its pager to the
        // settings page, as the tab-host test in ScanLoginTest also checks.
        tabs.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Waits on a row's text rather than on the pager index, so the caller gets a list whose
        // rows are already shown.
        await("settings rows", () -> shown(root(tabs)).contains("Change PIN"));
        return tabs;
    }

    /** The app started again and unlocked with this PIN. */
    static TabHostFragmentActivity unlock(String pin) {
        // On a registered phone Phone.start opens the lock screen. The right PIN there leads to
        // the tab host that follow returns.
        typePin(Phone.start(), pin);
        return follow(TabHostFragmentActivity.class);
    }

    /** The user logs in to a website by scanning its wave; the account is then linked. */
    static void logInTo(TabHostFragmentActivity tabs, String email, String site, String host) {
        // The scanner fragment may not be attached yet, so the wait comes before onDecoded is
        // called on it.
        await("scanner", () -> find(tabs.getSupportFragmentManager(), ScannerFragment.class) != null);
        // openLogin gives the key of a pending login for this site and host. Passing it to
        // onDecoded skips the camera and gives the fragment the decoded text directly.
        String key = AppDriver.server().openLogin(site, host);
        find(tabs.getSupportFragmentManager(), ScannerFragment.class).onDecoded(key);
        // The login counts as done when the server lists the site among this email's linked
        // accounts, not when the screen changes.
        await("login at " + site, () -> AppDriver.server().linkedAccountsOf(email).contains(site));
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * Searches depth first for the first visible view whose text equals text exactly, and returns
     * null if there is none. A view that is not VISIBLE cuts off its whole subtree, so hidden rows
     * never match.
     */
    static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text: the list row or the clickable view that holds it. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("nothing shows " + text + " in " + shown(root), v);
        // Walks up from the matched view. If a parent is an AdapterView, that list gets
        // performItemClick for the row, as a real tap on a list row would. Otherwise the first
        // view with a click listener is clicked.
        while (v != null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // getPositionForView gives the row's adapter position, and the id passed along is
                // the adapter's id at that position.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // The walk ends at the view root, whose parent is not a View. The loop then exits and
            // the error below is thrown.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        throw new AssertionError(text + " can't be tapped");
    }

    static Dialog dialog() {
        // getLatestDialog returns the most recent dialog even after it has been dismissed, so a
        // caller may get one no longer showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /**
     * which is a DialogInterface button constant such as BUTTON_POSITIVE. The latest dialog must
     * be an AlertDialog or the cast fails.
     */
    static void press(int which) {
        ((android.app.AlertDialog) dialog()).getButton(which).performClick();
    }

    // ---- the settings, item by item ----

    @Test
    public void settingsListTheMenuThenTheLinkedAccounts() {
        // Reports a fingerprint feature, so the list can contain the Fingerprint sign-in row that
        // this test expects.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        TabHostFragmentActivity tabs = Phone.register("prefs-rows@example.com", "1234");
        logInTo(tabs, "prefs-rows@example.com", "Rows Site", "rows.example.com");
        TabHostFragmentActivity again = toSettings(unlock("1234"));
        List<String> texts = shown(root(again));
        assertTrue(texts.contains("Accounts"));
        // Drops the Accounts header and every all-digit text. For example, texts of [Wave colors,
        // 3, Suggested sites, ...] lose the 3, and the five menu rows starting at Wave colors can
        // then be compared as one run.
        texts.removeIf(t -> t.equals("Accounts") || t.matches("\\d+"));
        assertEquals(Arrays.asList("Wave colors", "Suggested sites", "Deactivate this device", "Change PIN",
                "Fingerprint sign-in"), texts.subList(texts.indexOf("Wave colors"), texts.indexOf("Wave colors") + 5));
        StickyListHeadersListView list = again.findViewById(R.id.preferences_list);
        // Waits for six adapter entries before scrolling to position 5, the last index of six.
        await("accounts", () -> list.getAdapter().getCount() == 6);
        // Scrolling to the last entry brings the account row and More into view so shown can find
        // them.
        list.setSelection(5);
        await("accounts shown", () -> shown(root(again)).containsAll(Arrays.asList("Rows Site", "More")));

        // The fingerprint row only opens its confirmation here. The dialog is dismissed without an
        // answer.
        tap(root(again), "Fingerprint sign-in");
        assertTrue(shown(root(dialog())).contains("Enable fingerprint sign-in?"));
        dialog().dismiss();

        ViewPager pager = again.findViewById(R.id.pager);
        // The back button inside the settings fragment's own view returns the pager to page 0.
        find(again.getSupportFragmentManager(), PreferencesFragment.class).getView()
                .findViewById(R.id.back_button).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    // ---- disconnect a linked web account ----

    @Test
    public void disconnectingAnAccountRemovesItHereAndAtTheServer() {
        String email = "prefs-disconnect@example.com";
        TabHostFragmentActivity tabs = Phone.register(email, "1234");
        logInTo(tabs, email, "Gone Site", "gone.example.com");
        TabHostFragmentActivity again = toSettings(unlock("1234"));
        await("accounts", () -> shown(root(again)).contains("Gone Site"));

        StickyListHeadersListView list = again.findViewById(R.id.preferences_list);
        // The count is taken before disconnecting, so the wait below looks for exactly one row
        // fewer.
        int rows = list.getAdapter().getCount();
        tap(root(again), "Gone Site");
        assertTrue(shown(root(dialog())).contains("Disconnect Gone Site?"));
        press(DialogInterface.BUTTON_POSITIVE);

        await("disconnected here", () -> list.getAdapter().getCount() == rows - 1);
        // Only after the row is gone is the server checked: it must no longer link the site to
        // this email.
        assertFalse(AppDriver.server().linkedAccountsOf(email).contains("Gone Site"));
    }

    // ---- deactivate this device and wipe it ----

    @Test
    public void deactivatingWipesThePhoneAndSaysSo() {
        String email = "prefs-deactivate@example.com";
        TabHostFragmentActivity tabs = settings(email);
        // Right after registration the account has a single device, at index 0. Its id is kept so
        // it can be checked after the deactivation.
        String device = AppDriver.server().devicesOf(email).get(0);

        tap(root(tabs), "Deactivate this device");
        assertTrue(shown(root(dialog())).contains("Deactivate this device?"));
        press(DialogInterface.BUTTON_POSITIVE);

        // After deactivation the app restarts at ClefActivity, which then opens onboarding. The
        // two follow calls expect that order.
        follow(ClefActivity.class);
        NewUserActivity onboarding = follow(NewUserActivity.class);
        assertFalse(AppDriver.server().isDeviceActive(device));
        assertFalse(User.isRegistered(onboarding));
        assertTrue(shown(root(dialog())).contains(
                onboarding.getString(R.string.err_all_your_info_has_been_deleted)));
    }

    /** The user leaves the screen for good: paused, stopped and destroyed. */
    private static void close(Activity activity) {
        // Pause, stop and destroy are called in the lifecycle's own order through the
        // instrumentation, as the system would close the screen.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnStop(activity);
        host.callActivityOnDestroy(activity);
    }

    @Test
    public void deactivationConfirmedAfterLeavingTheSettingsStillRestarts() {
        TabHostFragmentActivity tabs = settings("prefs-deactivate-left@example.com");
        tap(root(tabs), "Deactivate this device");
        press(DialogInterface.BUTTON_POSITIVE);
        // The user leaves before the server answers: the settings fragment is detached.
        close(tabs);

        // Even with the settings screen destroyed before the server answered, the deactivation
        // must still reach the restart and clear the registration.
        follow(ClefActivity.class);
        assertFalse(User.isRegistered(tabs));
    }

    @Test
    public void aClosedSettingsScreenNoLongerHearsTheEventBus() {
        TabHostFragmentActivity tabs = settings("prefs-closed@example.com");
        // The fragment is held before the activity closes, so it can still be checked afterwards.
        PreferencesFragment prefs = find(tabs.getSupportFragmentManager(), PreferencesFragment.class);
        close(tabs);
        // isRegistered on the default bus tells whether prefs is still a subscriber after its
        // screen was destroyed.
        assertFalse(EventBus.getDefault().isRegistered(prefs));
    }

    @Test
    public void aRefusedDeactivationKeepsThePhoneAndShowsWhy() {
        String email = "prefs-refused@example.com";
        TabHostFragmentActivity tabs = settings(email);
        // The device is deactivated at the server first, so the app's own deactivation request is
        // refused.
        AppDriver.server().deactivateDevice(AppDriver.server().devicesOf(email).get(0));

        tap(root(tabs), "Deactivate this device");
        press(DialogInterface.BUTTON_POSITIVE);

        await("snackbar", () -> shown(root(tabs)).contains("This device has been deactivated."));
        // The refusal leaves the phone's local registration in place.
        assertTrue(User.isRegistered(tabs));
    }

    // ---- change the PIN ----

    @Test
    public void theNewPinUnlocksAndTheOldOneNoLonger() {
        TabHostFragmentActivity tabs = settings("prefs-pin@example.com");
        tap(root(tabs), "Change PIN");
        SetSecretActivity change = follow(SetSecretActivity.class);
        // The current PIN comes first, then the new PIN twice.
        typePin(change, "1234");
        typePin(change, "5678");
        typePin(change, "5678");
        // Waits for both the screen finishing and the data manager accepting 5678. The lock screen
        // below then starts only after the change is stored.
        await("new PIN taken", () -> change.isFinishing()
                && ClefApplication.getInstance().dataManager.attemptUnlock("5678"));

        ClefActivity lock = Phone.start();
        // The old PIN is now refused with the invalid-PIN message, and only the new one leads on
        // to the tab host.
        typePin(lock, "1234");
        assertTrue(shown(root(lock)).contains(lock.getString(R.string.error_invalid_pin)));
        typePin(lock, "5678");
        follow(TabHostFragmentActivity.class);
    }

    /**
     * The text a switcher was last given. (Robolectric's ViewAnimator shadow keeps its own displayed
     * index, so TextSwitcher.setText always writes that text into child 1.)
     */
    static String said(Activity activity, int switcher) {
        // The cast assumes the id names a ViewGroup whose child 1 is a TextView.
        return ((TextView) ((ViewGroup) activity.findViewById(switcher)).getChildAt(1)).getText().toString();
    }

    @Test
    public void aWrongCurrentPinOrAMismatchIsAskedAgain() {
        TabHostFragmentActivity tabs = settings("prefs-pin-wrong@example.com");
        tap(root(tabs), "Change PIN");
        SetSecretActivity change = follow(SetSecretActivity.class);

        // A wrong current PIN keeps the screen on the first step with an error. The right one
        // moves on to asking for a new PIN.
        typePin(change, "9999");
        assertEquals("Incorrect PIN. Try again.", said(change, R.id.text_display));
        typePin(change, "1234");
        assertEquals("Enter a new 4-digit PIN", said(change, R.id.text_display));
        typePin(change, "5678");
        // Two new PINs that differ are refused. The screen stays open and asks for the pair again
        // rather than finishing.
        typePin(change, "8765");
        assertEquals("The new PINs didn't match. Try again.", said(change, R.id.text_display));
        assertFalse(change.isFinishing());
        typePin(change, "4321");
        typePin(change, "4321");
        // Only a matching pair is stored, seen when the data manager accepts 4321.
        await("new PIN taken", () -> ClefApplication.getInstance().dataManager.attemptUnlock("4321"));
    }
}
