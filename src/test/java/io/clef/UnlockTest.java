/*
 * Checks what a registered phone does between launch and the tab host: the lock screen that waits
 * for the right PIN, a deep link that is held until unlock, re-locking after the app has been left
 * for a few seconds, and the wipe that follows when the server reports the device deactivated. The
 * static helpers build the shared starting states. registeredAndLocked registers a phone, then
 * drops the unlocked data manager and calls AppDriver.hostDataService to stand for a restarted
 * process, unlocked carries on through the PIN to the tab host, and started drains the record of
 * launched activities. Most assertions treat a null dataManager as locked and a set one as
 * unlocked.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.follow;
import static io.clef.AppDriver.launch;
import static io.clef.AppDriver.texts;
import static io.clef.AppDriver.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import io.clef.controllers.ClefActivity;
import io.clef.controllers.MobileDistributedValidationActivity;
import io.clef.controllers.NewUserActivity;
import io.clef.controllers.ScannerFragment;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.singletons.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Launch routing of a registered phone, PIN unlock, auto-lock and the remote device check. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    /**
     * Every phone in these tests is registered with this PIN, so any other value, such as 2468, is
     * a wrong one.
     */
    static final String PIN = "1357";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each test is a new process: no screen of an earlier test still hears the app's local
     * broadcasts or its event bus (a leftover screen closed by CLEAR_TASKS would mark a launch).
     */
    @Before
    public void freshProcess() {
        AppDriver.server();
    }

    /** The names of the activities the app started since the last look, in order. */
    static List<String> started() {
        // Idling the main looper first lets posted work start its activities before the record is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        // Each call removes the intent it returns, so the loop empties the record and a later call
        // sees only newer launches.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // An intent without a component is named by its string form instead of a class name.
            names.add(intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName());
        }
        return names;
    }

    /** A registered phone after its app process ended: nothing is unlocked. */
    static void registeredAndLocked(String email) {
        Phone.register(email, PIN);
        // Clearing the data manager leaves the app locked, and the tests expect it to stay null
        // until the right PIN is typed.
        ClefApplication.getInstance().dataManager = null;
        AppDriver.hostDataService();
        // Draining the launches made while registering means the next call to started sees only
        // what happens after the relaunch.
        started();
    }

    /** A registered phone relaunched and unlocked with its PIN: on the tab host. */
    static TabHostFragmentActivity unlocked(String email) {
        registeredAndLocked(email);
        typePin(Phone.start(), PIN);
        return follow(TabHostFragmentActivity.class);
    }

    static boolean showsError(ClefActivity clef) {
        return texts(clef).contains(clef.getString(R.string.error_invalid_pin));
    }

    @Test
    public void registeredPhoneWaitsForTheRightPinBeforeTheTabHost() {
        registeredAndLocked("unlock-pin@example.com");
        ClefActivity clef = Phone.start();
        // An empty list proves the lock screen starts nothing on its own before a PIN is typed.
        assertEquals(new ArrayList<String>(), started());
        assertFalse(clef.isFinishing());
        assertTrue(texts(clef).contains(clef.getString(R.string.unlock_pin_message)));

        typePin(clef, "2468");
        await("the refusal", () -> showsError(clef));
        assertTrue(texts(clef).contains(clef.getString(R.string.unlock_error_headline)));
        assertFalse(started().contains(TabHostFragmentActivity.class.getName()));
        // The wrong PIN leaves the app locked.
        assertNull(ClefApplication.getInstance().dataManager);

        typePin(clef, PIN);
        follow(TabHostFragmentActivity.class);
        assertNotNull(ClefApplication.getInstance().dataManager);
    }

    @Test
    public void theUnlockedLockScreenLetsGoOfTheDataServiceWhenItCloses() {
        registeredAndLocked("unlock-release@example.com");
        ActivityController<ClefActivity> lock = Robolectric.buildActivity(ClefActivity.class,
                app().getPackageManager().getLaunchIntentForPackage("io.clef")).setup();
        typePin(lock.get(), PIN);
        follow(TabHostFragmentActivity.class);
        lock.pause().stop().destroy();
        // The screen's own connection is read from its private field, so the check covers exactly
        // the binding it made.
        Object connection = ReflectionHelpers.getField(lock.get(), "serviceConnection");
        assertFalse(shadowOf(app()).getBoundServiceConnections().contains(connection));
    }

    @Test
    public void validationDeepLinkOpensItsScreenInsteadOfTheTabHostAfterUnlock() {
        registeredAndLocked("unlock-link@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("clef://mobile_distributed_validation"))
                .setClass(app(), ClefActivity.class);
        ClefActivity clef = launch(link);
        // The link's target is not started before the PIN is typed.
        assertEquals(new ArrayList<String>(), started());

        typePin(clef, PIN);
        List<String> next = new ArrayList<>();
        // started drains the record on each call, so launches are gathered across polls until at
        // least one is seen.
        await("the validation screen", () -> {
            next.addAll(started());
            return !next.isEmpty();
        });
        // Exactly one launch, the validation screen, proves the tab host was skipped.
        assertEquals(List.of(MobileDistributedValidationActivity.class.getName()), next);
    }

    @Test
    public void leavingTheAppLocksItAndComingBackAsksForThePinAgain() {
        TabHostFragmentActivity tabs = unlocked("unlock-auto@example.com");
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(tabs);
        // After 4 seconds away the app is still unlocked and after 6 in all it is locked, so the
        // auto-lock delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(ClefApplication.getInstance().dataManager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ClefApplication.getInstance().dataManager);

        host.callActivityOnResume(tabs);
        // Resuming while locked finishes the tab host and leads back to the PIN screen.
        assertTrue(tabs.isFinishing());
        ClefActivity clef = follow(ClefActivity.class);
        assertTrue(texts(clef).contains(clef.getString(R.string.unlock_pin_message)));
        typePin(clef, PIN);
        follow(TabHostFragmentActivity.class);
        assertNotNull(ClefApplication.getInstance().dataManager);
    }

    @Test
    public void deviceDeactivatedElsewhereIsWipedWhenTheTabHostComesBack() {
        String email = "unlock-deactivated@example.com";
        TabHostFragmentActivity tabs = Phone.register(email, PIN);
        // Waiting for the scanner fragment makes sure the tab host's pages are built before the
        // device is deactivated.
        await("the scanner", () -> tabs.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ScannerFragment));
        // Deactivates the first device listed for the account on the server, as if it were done
        // from elsewhere.
        AppDriver.server().deactivateDevice(AppDriver.server().devicesOf(email).get(0));

        // The user opens the PIN change from the settings and comes back to the tab host.
        FingerprintTest.tapSetting(tabs, tabs.getString(R.string.set_secret_label));
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(tabs);
        host.callActivityOnResume(tabs);

        ClefActivity restart = follow(ClefActivity.class);
        // The restart carries CLEARED_INFO, and both the registration and the secureStore
        // preferences are emptied.
        assertTrue(restart.getIntent().getBooleanExtra("CLEARED_INFO", false));
        assertFalse(User.isRegistered(app()));
        assertTrue(app().getSharedPreferences("secureStore", 0).getAll().isEmpty());
        follow(NewUserActivity.class);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app().getString(R.string.err_all_your_info_has_been_deleted),
                shadowOf(notice).getMessage().toString());
    }

    @Test
    public void aWipeAnsweredBeforeTheTabHostsFirstFrameStillEndsOnOnboarding() {
        String email = "unlock-wiped-early@example.com";
        registeredAndLocked(email);
        AppDriver.server().deactivateDevice(AppDriver.server().devicesOf(email).get(0));
        typePin(Phone.start(), PIN);

        // The device check is answered before the tab host's pages are built at its first frame.
        ActivityController<TabHostFragmentActivity> tabs = Robolectric.buildActivity(
                TabHostFragmentActivity.class, AppDriver.nextStart(TabHostFragmentActivity.class)).create().start().resume();
        await("the wipe", () -> !User.isRegistered(app()));
        // The first frame is allowed only after the wipe, which checks that building the pages
        // late still ends on onboarding.
        tabs.visible();
        shadowOf(Looper.getMainLooper()).idle();

        follow(ClefActivity.class);
        follow(NewUserActivity.class);
        assertEquals(app().getString(R.string.err_all_your_info_has_been_deleted),
                shadowOf(AppDriver.dialogShowing()).getMessage().toString());
    }
}
