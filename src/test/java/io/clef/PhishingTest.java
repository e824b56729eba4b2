/*
 * Tests the hostname check that some logins ask for before they go through. After the scan, the
 * phone shows the site's address next to a decoy address and a "none of these" choice. Picking the
 * site logs in. Picking the decoy or none denies the login, and closing the question dismisses it;
 * after either the scanner asks for a new frame. scanning, clickText, showsText and settle come
 * from ScanLoginTest, and BackCamera is its camera shadow, fed through sees.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.texts;
import static io.clef.ScanLoginTest.clickText;
import static io.clef.ScanLoginTest.scanning;
import static io.clef.ScanLoginTest.settle;
import static io.clef.ScanLoginTest.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.clef.ScanLoginTest.BackCamera;
import io.clef.controllers.TabHostFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ClefServer;

/** A website that asks the hostname check before the login goes through. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Display.class, ScanLoginTest.BackCamera.class})
public class PhishingTest {
    // SITE is the login's real address and DECOY the other address offered with it.
    static final String SITE = "safebank.example", DECOY = "safebank-login.example";

    @Before
    public void freshProcess() {
        // The server is obtained from AppDriver before each test, ahead of any screen.
        AppDriver.server();
    }

    @After
    public void closeScreens() {
        // Screens are closed through ScanLoginTest's own cleanup, run on a fresh instance.
        new ScanLoginTest().closeScreens();
    }

    /** Scans a login of SITE that asks the check; returns its session key once the question shows. */
    static String scanCheckedLogin(TabHostFragmentActivity tabs) {
        // The third argument gives the login its decoy address, and with it the hostname question.
        String sessionKey = AppDriver.server().openLogin("Safe Bank", SITE, DECOY);
        BackCamera.sees(sessionKey);
        // Waits for the question and for SITE among the shown texts, so callers can answer at
        // once.
        await("the address question", () -> showsText(tabs, tabs.getString(R.string.domain_match_question))
                && showsText(tabs, SITE));
        return sessionKey;
    }

    @Test
    public void pickingTheAddressInTheBrowserConfirmsTheLogin() {
        TabHostFragmentActivity tabs = scanning("phish-confirm@example.com");
        String sessionKey = scanCheckedLogin(tabs);
        assertTrue(texts(tabs).contains(SITE));
        assertTrue(texts(tabs).contains(DECOY));
        assertTrue(texts(tabs).contains(tabs.getString(R.string.none_of_these)));
        // Until the question is answered the server holds the login as unverified.
        assertEquals("unverified", AppDriver.server().loginState(sessionKey));

        clickText(tabs, SITE);
        settle("the logged-in screen", () -> showsText(tabs, "Log out"));
        assertEquals("logged_in", AppDriver.server().loginState(sessionKey));
        // Picking the right address ends the question and leaves the logged-in screen.
        assertFalse(showsText(tabs, tabs.getString(R.string.domain_match_question)));
    }

    @Test
    public void anotherAddressOrNoneDeniesTheLoginAndScanningGoesOn() {
        TabHostFragmentActivity tabs = scanning("phish-deny@example.com");
        ClefServer server = AppDriver.server();
        String decoyPicked = scanCheckedLogin(tabs);
        clickText(tabs, DECOY);
        await("the denial", () -> showsText(tabs, tabs.getString(R.string.login_denied_title)));
        assertEquals("denied", server.loginState(decoyPicked));

        clickText(tabs, tabs.getString(R.string.okay));
        // A frame request from the reopened camera shows that scanning resumed after the denial.
        settle("the scanner to ask for the next frame", () -> BackCamera.opened.frameWanted != null);
        assertFalse(showsText(tabs, tabs.getString(R.string.login_denied_title)));

        // A second login on the same screen checks the "none of these" answer the same way.
        String nonePicked = scanCheckedLogin(tabs);
        clickText(tabs, tabs.getString(R.string.none_of_these));
        await("the denial", () -> showsText(tabs, tabs.getString(R.string.login_denied_title)));
        assertEquals("denied", server.loginState(nonePicked));
        // Neither denied login left the user logged in.
        assertFalse(server.isLoggedIn("phish-deny@example.com"));
    }

    @Test
    public void closingTheQuestionDismissesTheLoginAndScanningGoesOn() {
        TabHostFragmentActivity tabs = scanning("phish-dismiss@example.com");
        String sessionKey = scanCheckedLogin(tabs);

        tabs.findViewById(R.id.error_dismiss_button).performClick();
        settle("the scanner to ask for the next frame", () -> BackCamera.opened.frameWanted != null);
        // Closing the question is reported to the server as a dismissal, not a denial.
        await("the dismissal", () -> "dismissed".equals(AppDriver.server().loginState(sessionKey)));
        assertFalse(showsText(tabs, tabs.getString(R.string.domain_match_question)));
    }
}
