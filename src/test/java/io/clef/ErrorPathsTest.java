package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.dialogShowing;
import static io.clef.AppDriver.follow;
import static io.clef.AppDriver.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;

import io.clef.controllers.ClefActivity;
import io.clef.controllers.NewUserActivity;
import io.clef.controllers.NewUserSetLockActivity;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.singletons.User;

import java.security.KeyPairGenerator;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ClefServer;

/** The rules and error paths the jobs rest on: email checks, server refusals, bad signatures. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

    @Test
    public void welcomeScreenTakesOnlyAValidEmailAndAsksARegisteredOne() {
        String email = "err-known@example.com";
        Phone.register(email, "1470");
        User.clearAllData(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Phone.start();
        NewUserActivity welcome = follow(NewUserActivity.class);
        EditText field = welcome.findViewById(R.id.emailField);
        Button signUp = welcome.findViewById(R.id.signUpButton);
        field.setText("err-known@example");
        assertFalse(signUp.isEnabled());
        field.setText("err-known example.com");
        assertFalse(signUp.isEnabled());
        field.setText(email);
        assertTrue(signUp.isEnabled());

        signUp.performClick();
        String asked = welcome.getString(R.string.string_terms_desc);
        await("already registered dialog", () -> dialogShowing() != null
                && asked.equals(String.valueOf(shadowOf(dialogShowing()).getMessage())));
        dialogShowing().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(signUp.isEnabled());
        assertEquals(1, AppDriver.server().devicesOf(email).size());
    }

    @Test
    public void refusedRegistrationShowsTheServerMessageAndStartsThePinOver() {
        String email = "err-refused@example.com";
        ClefServer server = AppDriver.server();
        Phone.start();
        NewUserActivity welcome = follow(NewUserActivity.class);
        ((EditText) welcome.findViewById(R.id.emailField)).setText(email);
        welcome.findViewById(R.id.signUpButton).performClick();
        NewUserSetLockActivity lock = follow(NewUserSetLockActivity.class);
        backgroundTasksDone();

        // The server's clock moves after the phone measured it: the timestamp is out of its window.
        server.setClockOffset(3 * 60 * 60 * 1000L);
        try {
            typePin(lock, "3690");
            typePin(lock, "3690");
            await("refusal", () -> AppDriver.texts(lock).contains("too far from the server's time"));
        } finally {
            server.setClockOffset(0);
        }
        assertNull(server.userIdOf(email));
        assertFalse(User.isRegistered(lock));
        assertFalse(lock.findViewById(R.id.pin_digit_1).isEnabled());

        // The PIN is chosen again from the start, and this time the server takes it.
        typePin(lock, "3690");
        typePin(lock, "3690");
        follow(TabHostFragmentActivity.class);
        await("registration", () -> User.isRegistered(lock));
        assertNotNull(server.userIdOf(email));
    }

    @Test
    public void requestsSignedWithAKeyTheServerDoesNotKnowAreRefusedAndReported() throws Exception {
        String email = "err-signature@example.com";
        Phone.register(email, "8024");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        ClefApplication.getInstance().dataManager.storeSecureValue(Base64.encodeToString(
                generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP), "privateKey");

        // Back in the app, the settings tab asks for the linked accounts under the wrong key.
        ClefActivity lock = Phone.start();
        typePin(lock, "8024");
        TabHostFragmentActivity tabs = follow(TabHostFragmentActivity.class);
        await("report", () -> AppDriver.texts(tabs).contains("Invalid signature."));
        assertTrue(User.isRegistered(tabs));
        String device = AppDriver.server().devicesOf(email).get(0);
        assertTrue(AppDriver.server().isDeviceActive(device));
    }

    /** Waits until the tasks the screens started in the background (SNTP, key generation) ran. */
    static void backgroundTasksDone() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        await("background tasks", () -> done.getCount() == 0);
    }
}
