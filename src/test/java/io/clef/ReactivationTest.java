/*
 * Tests bringing an existing account onto this phone, driving each reactivation screen in turn and
 * checking the results at the ClefServer that AppDriver returns. accountOnAnotherPhone registers
 * the account and then clears this phone's data, so the phone looks new while the server still
 * holds the first device. Screens the app starts are taken from Robolectric's started-activity
 * queue by awaitStart and nextStart. Each next screen is then built by hand with an
 * ActivityController, and moveOn pauses and stops the previous screen around that build. The
 * looper clock is stepped by tick, so the screens' timed polls run during the waits.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.dialogShowing;
import static io.clef.AppDriver.follow;
import static io.clef.AppDriver.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.clef.controllers.ClefActivity;
import io.clef.controllers.NewUserActivity;
import io.clef.controllers.ReturningUserEmailActivity;
import io.clef.controllers.ReturningUserEmailWaitingActivity;
import io.clef.controllers.ReturningUserSummaryActivity;
import io.clef.controllers.ReturningUserVerificationActivity;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.singletons.User;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.ClefServer;

/** A returning user brings an existing account to this phone: email, its confirmation, PIN, audit. */
@RunWith(RobolectricTestRunner.class)
public class ReactivationTest {
    /**
     * The account's PIN, set when it is made on the other phone. The reactivation PIN step and
     * every later unlock must type this same one.
     */
    static final String PIN = "2468";

    @Test
    public void alreadyRegisteredEmailLeadsToReactivationAndAsksForAPendingDevice() {
        String email = "react-pending@example.com";
        // The account already exists at the server, so signing up with its email on this cleared
        // phone meets the already-registered dialog.
        accountOnAnotherPhone(email);
        Phone.start();
        NewUserActivity onboarding = follow(NewUserActivity.class);
        ((EditText) onboarding.findViewById(R.id.emailField)).setText(email);
        onboarding.findViewById(R.id.signUpButton).performClick();
        await("already registered dialog", () -> dialogShowing() != null);
        // The dialog's positive button leads to the reactivation email entry, with the email
        // carried over into its field.
        dialogShowing().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ActivityController<ReturningUserEmailActivity> entry = open(ReturningUserEmailActivity.class);
        EditText field = entry.get().findViewById(R.id.auth_email);
        assertEquals(email, field.getText().toString());
        // null keeps the email already in the field, which the assertion above shows was filled
        // in.
        ReturningUserEmailWaitingActivity waiting = enterEmail(entry, null).get();

        assertTrue(AppDriver.texts(waiting).contains(email));
        List<String> devices = server().devicesOf(email);
        // Two devices: the first phone's at index 0 and this phone's pending one at index 1, which
        // is not yet active.
        assertEquals(2, devices.size());
        assertFalse(server().isDeviceActive(devices.get(1)));
        assertEquals(1, server().reactivationEmails(email).size());
    }

    @Test
    public void emailEntryTakesOnlyAValidEmailAndShowsTheServerRefusal() {
        ReturningUserEmailActivity entry = openEmailEntry().get();
        Button activate = entry.findViewById(R.id.activate_button);
        EditText field = entry.findViewById(R.id.auth_email);
        // The activate button is enabled only while the field holds text that looks like an email.
        field.setText("not an email");
        assertFalse(activate.isEnabled());
        field.setText("react-nobody@example.com");
        assertTrue(activate.isEnabled());
        activate.performClick();

        // This email has no account, so the server's refusal appears in an error dialog.
        await("error dialog", () -> dialogShowing() != null
                && dialogText(dialogShowing()).contains("No account was found"));
        assertTrue(dialogText(dialogShowing()).contains(entry.getString(R.string.string_error_title)));
        // After the refusal the button is enabled again for another try, and no waiting screen was
        // started.
        assertTrue(activate.isEnabled());
        assertNoStart(ReturningUserEmailWaitingActivity.class);
    }

    @Test
    public void waitingScreenResendsTheEmailAndMovesOnOnceItIsConfirmed() {
        String email = "react-resend@example.com";
        accountOnAnotherPhone(email);
        ActivityController<ReturningUserEmailWaitingActivity> waiting = enterEmail(openEmailEntry(), email);

        waiting.get().findViewById(R.id.resend_email_button).performClick();
        String sent = waiting.get().getString(R.string.string_email_sent);
        await("email sent dialog", () -> dialogShowing() != null && dialogText(dialogShowing()).contains(sent));
        // The resend makes a second reactivation email at the server.
        assertEquals(2, server().reactivationEmails(email).size());

        // 11 seconds at one second per tick covers polls at 5 and 10 seconds. Neither may move on
        // while the email is unconfirmed.
        ticks(11);
        assertNoStart(ReturningUserVerificationActivity.class);
        // Once the email is confirmed at the server, the next poll starts the PIN screen.
        assertTrue(server().confirmReactivationEmail(email));
        ReturningUserVerificationActivity pinScreen =
                moveOn(waiting, ReturningUserVerificationActivity.class).get();
        assertTrue(AppDriver.texts(pinScreen).contains(pinScreen.getString(R.string.enter_pin)));
    }

    @Test
    public void changeEmailReturnsToTheEntryWithTheEmailFilledIn() {
        String email = "react-change@example.com";
        accountOnAnotherPhone(email);
        ActivityController<ReturningUserEmailActivity> entry = openEmailEntry();
        ActivityController<ReturningUserEmailWaitingActivity> waiting = enterEmail(entry, email);

        // Change email finishes the waiting screen. The lines below replay what the system does
        // when a finished screen reveals the one beneath it: pause the top screen, restart and
        // resume the entry, then stop and destroy the top screen.
        waiting.get().findViewById(R.id.change_email_button).performClick();
        assertTrue(waiting.get().isFinishing());
        waiting.pause();
        entry.restart().start().resume();
        waiting.stop().destroy();
        // Runs work posted during the return before the field and button are checked.
        idle();
        assertEquals(email, ((EditText) entry.get().findViewById(R.id.auth_email)).getText().toString());
        assertTrue(entry.get().findViewById(R.id.activate_button).isEnabled());
    }

    @Test
    public void pinStepRefusesAWrongPinAndTakesTheAccountPin() {
        String email = "react-pin@example.com";
        accountOnAnotherPhone(email);
        ActivityController<ReturningUserVerificationActivity> pinScreen = confirmEmail(email);

        typePin(pinScreen.get(), "1111");
        // A PIN that is not the account's gives a dialog saying it doesn't match, and the summary
        // is not started.
        await("refusal", () -> dialogShowing() != null
                && dialogText(dialogShowing()).contains("doesn't match"));
        assertTrue(dialogText(dialogShowing()).contains(pinScreen.get().getString(R.string.oops)));
        dialogShowing().dismiss();
        assertNoStart(ReturningUserSummaryActivity.class);

        enterPin(pinScreen);
        // The right PIN finishes the PIN screen, but the new device stays inactive at this step.
        assertTrue(pinScreen.get().isFinishing());
        assertFalse(server().isDeviceActive(newestDevice(email)));
    }

    @Test
    public void aSecondTryAfterARefusalBindsTheServiceAfresh() {
        ReturningUserEmailActivity entry = openEmailEntry().get();
        ((EditText) entry.findViewById(R.id.auth_email)).setText("react-again@example.com");
        // Two refusals in a row. Afterwards the entry's connection must appear once among the
        // bound connections, not once per try.
        for (int i = 0; i < 2; i++) {
            entry.findViewById(R.id.activate_button).performClick();
            await("refusal", () -> dialogShowing() != null
                    && dialogText(dialogShowing()).contains("No account was found"));
            dialogShowing().dismiss();
        }
        // serviceConnection is a private field read by reflection. Collections.frequency counts
        // how often it appears in the application's bound-connection list, so a count of 2 would
        // mean two binds are held.
        Object connection = ReflectionHelpers.getField(entry, "serviceConnection");
        assertEquals(1, Collections.frequency(shadowOf(app()).getBoundServiceConnections(), connection));
    }

    @Test
    public void waitingScreenStoppedWhileItsServiceConnectsLetsGoOfIt() {
        String email = "react-leave@example.com";
        accountOnAnotherPhone(email);
        // The email is submitted without moveOn, so the waiting screen is built below with only
        // create and start run.
        submitEmail(openEmailEntry(), email);
        // Only created and started, so no poll runs and no status check is left for a later test.
        ActivityController<ReturningUserEmailWaitingActivity> waiting = Robolectric.buildActivity(
                ReturningUserEmailWaitingActivity.class, awaitStart(ReturningUserEmailWaitingActivity.class)).create().start();
        // What the poller's tick does; the screen stops before the service connects.
        waiting.get().observeDataManager();
        // The screen stops before the service connection comes back. Its connection must then be
        // absent from the bound list once posted work has run.
        waiting.stop();
        idle();
        Object connection = ReflectionHelpers.getField(waiting.get(), "serviceConnection");
        assertFalse(shadowOf(app()).getBoundServiceConnections().contains(connection));
    }

    @Test
    public void summaryWaitsForTheAuditThenCompletesRegistrationUnderTheNewPin() {
        String email = "react-audit@example.com";
        accountOnAnotherPhone(email);
        ActivityController<ReturningUserSummaryActivity> summary = enterPin(confirmEmail(email));

        assertTrue(AppDriver.texts(summary.get()).contains(email));
        // The first phone is still active, so the summary shows the audit notice and waits. 11
        // seconds of polls neither start the tab host nor register the phone.
        assertEquals(View.VISIBLE, summary.get().findViewById(R.id.audit_activation).getVisibility());
        ticks(11);
        assertNoStart(TabHostFragmentActivity.class);
        assertFalse(User.isRegistered(app()));

        // Approving the audit at the server lets the summary's next poll start the tab host and
        // finish the registration.
        assertTrue(server().approveAudit(email));
        moveOn(summary, TabHostFragmentActivity.class);
        await("registration", () -> User.isRegistered(app()));
        // The newest device, this phone's, is active only after completion.
        assertTrue(server().isDeviceActive(newestDevice(email)));

        // The store now opens with the account's PIN, as on any registered phone.
        ClefActivity lock = Phone.start();
        typePin(lock, PIN);
        follow(TabHostFragmentActivity.class);
    }

    @Test
    public void accountWithNoActiveDeviceCompletesWithoutAudit() {
        String email = "react-noaudit@example.com";
        accountOnAnotherPhone(email);
        // With the other phone's device deactivated there is nothing to audit. The audit notice is
        // invisible and the summary moves on by itself.
        server().deactivateDevice(server().devicesOf(email).get(0));
        ActivityController<ReturningUserSummaryActivity> summary = enterPin(confirmEmail(email));

        assertEquals(View.INVISIBLE, summary.get().findViewById(R.id.audit_activation).getVisibility());
        moveOn(summary, TabHostFragmentActivity.class);
        await("registration", () -> User.isRegistered(app()));
        assertTrue(server().isDeviceActive(newestDevice(email)));
    }

    @Test
    public void summaryReportsAFailedCompletionThenCompletesOnceTheServerAnswers() {
        String email = "react-offline@example.com";
        accountOnAnotherPhone(email);
        server().deactivateDevice(server().devicesOf(email).get(0));
        // The PIN is typed directly rather than through enterPin. This takes the summary's intent
        // without building the screen, so the server can be made unreachable before the summary's
        // first request.
        typePin(confirmEmail(email).get(), PIN);
        Intent next = awaitStart(ReturningUserSummaryActivity.class);
        server().setReachable(false);
        ActivityController<ReturningUserSummaryActivity> summary;
        // The server is made reachable again in finally, even if the wait or the assertion throws.
        try {
            summary = Robolectric.buildActivity(ReturningUserSummaryActivity.class, next).setup();
            await("the error", () -> AppDriver.texts(summary.get()).contains("Connection refused"));
            // The failure is shown as text on the summary; the latest dialog is no longer showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server().setReachable(true);
        }
        // Once the server answers again, a later poll completes and starts the tab host.
        moveOn(summary, TabHostFragmentActivity.class);
        await("registration", () -> User.isRegistered(app()));
    }

    // ---- start-up routing of a phone with a reactivation under way ---------------------------

    @Test
    public void restartReturnsToThePendingStepAndUnlocksFirstForTheAudit() {
        String email = "react-route@example.com";
        accountOnAnotherPhone(email);
        // The email step is done and every screen of the flow is closed, so the start below has no
        // reactivation screen open.
        enterEmail(openEmailEntry(), email).pause().stop().destroy();

        // Waiting for the email: straight back to the waiting screen, no unlock.
        Phone.start();
        ActivityController<ReturningUserEmailWaitingActivity> waiting = open(ReturningUserEmailWaitingActivity.class);
        assertTrue(AppDriver.texts(waiting.get()).contains(email));

        server().confirmReactivationEmail(email);
        // After the email is confirmed and the PIN entered, the flow is closed again while waiting
        // for the audit.
        enterPin(moveOn(waiting, ReturningUserVerificationActivity.class)).pause().stop().destroy();

        // Waiting for the audit: the PIN first, then the summary.
        ClefActivity lock = Phone.start();
        // Running posted work first shows the summary is not started by itself; it is started only
        // after the PIN is typed on the lock screen.
        idle();
        assertNoStart(ReturningUserSummaryActivity.class);
        typePin(lock, PIN);
        follow(ReturningUserSummaryActivity.class);
    }

    // ---- fixtures ----------------------------------------------------------------------------

    /** The account is made on another phone; this phone then holds nothing of it, like a new one. */
    static void accountOnAnotherPhone(String email) {
        // Registration creates the account and its first device, and clearAllData wipes this
        // phone's copy. idle runs what the wipe posts. The started-activity queue is emptied so
        // later awaitStart calls do not find the screens registration opened.
        Phone.register(email, PIN);
        User.clearAllData(app());
        idle();
        shadowOf(app()).clearNextStartedActivities();
    }

    /** Onboarding's "activate device" button opens the email entry. */
    static ActivityController<ReturningUserEmailActivity> openEmailEntry() {
        Phone.start();
        NewUserActivity onboarding = follow(NewUserActivity.class);
        // Onboarding's activate-device button starts the email entry, which open waits for and
        // builds.
        onboarding.findViewById(R.id.activateDeviceButton).performClick();
        return open(ReturningUserEmailActivity.class);
    }

    /** Step 1 with this email (null: as filled in); ends on the waiting screen. */
    static ActivityController<ReturningUserEmailWaitingActivity> enterEmail(
            ActivityController<ReturningUserEmailActivity> entry, String email) {
        submitEmail(entry, email);
        return moveOn(entry, ReturningUserEmailWaitingActivity.class);
    }

    /** Fills in the email (null: as filled in) and taps the activate button. */
    static void submitEmail(ActivityController<ReturningUserEmailActivity> entry, String email) {
        // A null email leaves the field as it already is.
        if (email != null) ((EditText) entry.get().findViewById(R.id.auth_email)).setText(email);
        entry.get().findViewById(R.id.activate_button).performClick();
    }

    /** Steps 1 and 2: ends on the PIN screen. */
    static ActivityController<ReturningUserVerificationActivity> confirmEmail(String email) {
        ActivityController<ReturningUserEmailWaitingActivity> waiting = enterEmail(openEmailEntry(), email);
        server().confirmReactivationEmail(email);
        return moveOn(waiting, ReturningUserVerificationActivity.class);
    }

    static ActivityController<ReturningUserSummaryActivity> enterPin(
            ActivityController<ReturningUserVerificationActivity> pinScreen) {
        // The account's PIN is the one PIN accepted at this step, so the summary follows.
        typePin(pinScreen.get(), PIN);
        return moveOn(pinScreen, ReturningUserSummaryActivity.class);
    }

    /** Waits (pollers ticking) for the app to start this activity, and brings it up. */
    static <T extends Activity> ActivityController<T> open(Class<T> expected) {
        // setup runs create, start, postCreate, resume and visible on the screen built from the
        // intent the app actually started.
        return Robolectric.buildActivity(expected, awaitStart(expected)).setup();
    }

    /** As the system goes from one screen to the next it starts: pause, the next one, stop. */
    static <T extends Activity> ActivityController<T> moveOn(ActivityController<?> from, Class<T> to) {
        // The intent is found first. The old screen is paused before the new one is set up and
        // stopped after it, the order a real switch between screens takes.
        Intent next = awaitStart(to);
        from.pause();
        ActivityController<T> controller = Robolectric.buildActivity(to, next).setup();
        from.stop();
        return controller;
    }

    static Intent awaitStart(Class<?> expected) {
        // A one-element array lets the lambda store the intent it found, since a local captured by
        // a lambda must be effectively final.
        Intent[] next = new Intent[1];
        await("start of " + expected.getSimpleName(), () -> {
            // Each check first steps the looper clock a second, so a poll that starts the expected
            // screen gets to run.
            tick();
            return (next[0] = nextStart(expected)) != null;
        });
        return next[0];
    }

    static ClefServer server() {
        return AppDriver.server();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String newestDevice(String email) {
        List<String> devices = server().devicesOf(email);
        // The last entry in the list is taken as the newest; with two devices that is index 1.
        return devices.get(devices.size() - 1);
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the screens' 5-second pollers run: a second of the looper's clock per step, with real
     * time enough for each poll's request to come back before the next.
     */
    static void ticks(int seconds) {
        for (int s = 0; s < seconds; s++) tick();
    }

    static void tick() {
        // Steps the clock a second, sleeps 100 ms of real time for a request's answer to arrive,
        // then runs what that answer posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
        idle();
    }

    static Intent nextStart(Class<?> expected) {
        // Takes started intents off the queue until one names the expected class. Others, and
        // intents with no component, are dropped, so later calls no longer see them. Returns null
        // once the queue is empty.
        Intent started = shadowOf(app()).getNextStartedActivity();
        while (started != null && (started.getComponent() == null
                || !started.getComponent().getClassName().equals(expected.getName()))) {
            started = shadowOf(app()).getNextStartedActivity();
        }
        return started;
    }

    static void assertNoStart(Class<?> unexpected) {
        idle();
        Intent started;
        // Each intent is peeked and checked before it is removed. The queue is empty when the loop
        // ends.
        while ((started = shadowOf(app()).peekNextStartedActivity()) != null) {
            assertFalse("unexpected start of " + unexpected.getSimpleName(), started.getComponent() != null
                    && started.getComponent().getClassName().equals(unexpected.getName()));
            shadowOf(app()).getNextStartedActivity();
        }
    }

    static String dialogText(AlertDialog dialog) {
        // The dialog's shown texts are joined with newlines, so contains can match a phrase inside
        // any one of them.
        return String.join("\n", AppDriver.shown(dialog.getWindow().getDecorView()));
    }
}
