package io.clef;

import static io.clef.ActionsTest.awaitRow;
import static io.clef.ActionsTest.nextStarted;
import static io.clef.ActionsTest.openLink;
import static io.clef.ActionsTest.row;
import static io.clef.ActionsTest.tap;
import static io.clef.AppDriver.await;
import static io.clef.AppDriver.server;
import static io.clef.AppDriver.texts;
import static io.clef.AppDriver.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.clef.controllers.MobileDistributedValidationActivity;
import io.clef.controllers.MobileLoginActivity;
import io.clef.controllers.MobileRegistrationActivity;
import io.clef.controllers.NewUserActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mobile login, its registration form, the validation link after it. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {
    /**
     * One PIN serves both the phone's registration and every unlock in these tests.
     */
    static final String PIN = "2468";
    /**
     * The state value s1 must come back unchanged on the redirect the app is sent to.
     */
    static final String REDIRECT = "https://notes.example/clef/done?state=s1";

    /** A third-party app registered for mobile login that needs the email and a phone number. */
    static String notesApp(boolean includeSessionId) {
        // A LinkedHashMap keeps email ahead of phone_number, the order the fields are given to the
        // server.
        Map<String, String[]> info = new LinkedHashMap<>();
        info.put("email", new String[] {"Email", "Your email"});
        info.put("phone_number", new String[] {"Phone", "Your phone number"});
        // includeSessionId is passed through to the server; with true, the redirect also carries a
        // session_id that matches the redeemed account.
        return server().registerMobileApp("Notes", info, includeSessionId);
    }

    /** The app asks this app to log its user in. */
    static MobileLoginActivity openMobileLogin(String appId) {
        // The redirect URL is encoded so its own "?" and "=" stay inside the redirect_url
        // parameter instead of splitting the outer query.
        return openLink("clef://mobile_login?redirect_url=" + Uri.encode(REDIRECT) + "&app_id=" + appId);
    }

    /** The form's field that waits for input (the others are pre-filled and disabled). */
    static EditText openField(MobileRegistrationActivity form) {
        LinearLayout layout = form.findViewById(R.id.layout_form);
        EditText open = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof EditText && layout.getChildAt(i).isEnabled()) {
                // Fails if a second enabled field appears; if none is enabled the method returns
                // null.
                assertNull("one open field", open);
                open = (EditText) layout.getChildAt(i);
            }
        }
        return open;
    }

    /** First login at the app: PIN, then the form with the phone number; returns the redirect. */
    static Uri firstLogin(String appId, String phone) {
        typePin(openMobileLogin(appId), PIN);
        MobileRegistrationActivity form = AppDriver.follow(MobileRegistrationActivity.class);
        // Only the phone number is typed; the email is already filled in from the registered
        // account.
        openField(form).setText(phone);
        form.findViewById(R.id.confirm_button).performClick();
        // The data of the next started intent is the redirect back to the app; callers that only
        // need the account set up ignore it.
        return nextStarted("https://notes.example/").getData();
    }

    @Test
    public void anUnregisteredPhoneIsSentToOnboarding() {
        Phone.start();
        AppDriver.follow(NewUserActivity.class);
        MobileLoginActivity login = openMobileLogin(notesApp(false));
        // Without a registration the login screen finishes at once and hands over to onboarding
        // again.
        assertTrue(login.isFinishing());
        AppDriver.follow(NewUserActivity.class);
    }

    @Test
    public void firstLoginOpensTheAccountThroughTheFormAndRedirectsWithACode() {
        Phone.register("mobile-first@example.com", PIN);
        String appId = notesApp(false);
        MobileLoginActivity login = openMobileLogin(appId);
        await("app name", () -> texts(login).contains("Notes"));
        typePin(login, PIN);

        MobileRegistrationActivity form = AppDriver.follow(MobileRegistrationActivity.class);
        String shown = texts(form);
        assertTrue(shown, shown.contains("Notes would like the following information"));
        assertTrue(shown, shown.contains("mobile-first@example.com"));
        form.findViewById(R.id.confirm_button).performClick();
        // Confirming with the phone field still empty shows the error and keeps the form open.
        await("missing info", () -> texts(form).contains("Please fill in all fields."));
        assertFalse(form.isFinishing());

        openField(form).setText("555 0100");
        form.findViewById(R.id.confirm_button).performClick();
        Uri redirect = nextStarted("https://notes.example/clef/done").getData();
        assertEquals("s1", redirect.getQueryParameter("state"));
        // The code is redeemed with the same app id, and the account it yields holds both the
        // typed number and the registered email.
        Map<String, String> account = server().redeemMobileCode(appId, redirect.getQueryParameter("code"));
        assertEquals("555 0100", account.get("phone_number"));
        assertEquals("mobile-first@example.com", account.get("email"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aKnownAccountIsLoggedInWithCodeAndSessionId() {
        Phone.register("mobile-known@example.com", PIN);
        String appId = notesApp(true);
        firstLogin(appId, "555 0101");

        // The account is already known to the app, so after the PIN the redirect follows with no
        // form.
        typePin(openMobileLogin(appId), PIN);
        Uri redirect = nextStarted("https://notes.example/clef/done").getData();
        assertEquals("s1", redirect.getQueryParameter("state"));
        Map<String, String> account = server().redeemMobileCode(appId, redirect.getQueryParameter("code"));
        assertNotNull("the code is the server's", account);
        assertEquals(account.get("session_id"), redirect.getQueryParameter("session_id"));
        assertEquals("555 0101", account.get("phone_number"));
    }

    @Test
    public void anUnknownAppIsReported() {
        Phone.register("mobile-unknown@example.com", PIN);
        MobileLoginActivity login = openMobileLogin("no-such-app");
        // The unknown app id is reported before the PIN, and again after it when the account is
        // asked for.
        await("info error", () -> texts(login).contains("Failed to find info for this app."));
        typePin(login, PIN);
        await("account error", () -> texts(login).contains("Unknown app."));
    }

    @Test
    public void theValidationLinkListsTheLoginsActionsAndOpensTheVendorPage() {
        String email = "mobile-validation@example.com";
        Phone.register(email, PIN);
        String appId = notesApp(false);
        firstLogin(appId, "555 0102");
        typePin(openMobileLogin(appId), PIN);
        Uri redirect = nextStarted("https://notes.example/clef/done").getData();
        String loginId = server().redeemMobileCode(appId, redirect.getQueryParameter("code")).get("login_id");
        // One action is tied to the mobile login and one is a plain request to the same user, so
        // the log's filtering can be seen.
        String id = server().requestMobileConfirmation(loginId, "Share note", "Share 'Plans' with Ann", "share:plans:ann");
        server().requestConfirmation(email, "Bank", "Approve transfer", "Send 10 EUR", "transfer:10");

        MobileDistributedValidationActivity log = ActionsTest.unlockLog(PIN);
        awaitRow(log, "Share note");
        // The log opened here lists the mobile login's action but not the plain request.
        assertNull(row(log, "Approve transfer"));
        tap(log, "Share note", R.id.action_confirm_button);
        nextStarted("https://vendor.example/confirm/redirect");
        // Confirming opens the vendor's redirect page and moves the action to "confirmed" on the
        // server.
        assertEquals("confirmed", server().actionState(id));

        log.findViewById(R.id.app_bar_back_button).performClick();
        await("closed", log::isFinishing);
    }
}
