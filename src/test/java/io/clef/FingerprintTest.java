package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.follow;
import static io.clef.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import io.clef.controllers.ClefActivity;
import io.clef.controllers.TabHostFragmentActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Fingerprint sign-in: switched on and off in the settings, and unlocking with it. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    static final String PIN = "8642";

    @Before
    public void freshProcess() {
        AppDriver.server();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowFingerprintManager sensor() {
        return Shadow.extract(app().getSystemService(FingerprintManager.class));
    }

    /** A phone with a fingerprint sensor; enrolled fingers or none. */
    static void sensorWithFingers(int fingers) {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(fingers);
    }

    /** Opens the settings page and taps the row with this label; answers the dialog it opens. */
    static AlertDialog tapSetting(TabHostFragmentActivity tabs, String label) {
        tabs.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        await("the settings", () -> tabs.findViewById(R.id.preferences_list) != null);
        StickyListHeadersListView rows = tabs.findViewById(R.id.preferences_list);
        ListView list = rows.getWrappedList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        fail("no settings row " + label);
        return null;
    }

    static AlertDialog tapFingerprintRow(TabHostFragmentActivity tabs) {
        return tapSetting(tabs, tabs.getString(R.string.settings_fingerprint));
    }

    /** A registered phone whose user switched fingerprint sign-in on in the settings. */
    static TabHostFragmentActivity enabledInSettings(String email) {
        sensorWithFingers(1);
        TabHostFragmentActivity tabs = Phone.register(email, PIN);
        AlertDialog dialog = tapFingerprintRow(tabs);
        assertEquals(tabs.getString(R.string.fingerprint_signin_enable_dialog_title),
                shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the enabled notice",
                () -> texts(tabs).contains(tabs.getString(R.string.clef_enabled_for_device)));
        return tabs;
    }

    /** The app started again after its process ended. */
    static ClefActivity relaunch() {
        UnlockTest.started();
        ClefApplication.getInstance().dataManager = null;
        return Phone.start();
    }

    static String dialogTexts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Robolectric's ShadowViewAnimator keeps the shown child apart from the field that
     * TextSwitcher.setText reads, so every second message lands in the child it then hides: a
     * switcher's message counts as shown once either child holds it.
     */
    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE && !(v.getParent() instanceof TextSwitcher)) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The fingerprint prompt on the lock screen, once it shows this text. */
    static Dialog prompt(ClefActivity clef, int text) {
        String wanted = clef.getString(text);
        Dialog[] shown = new Dialog[1];
        await("the fingerprint prompt showing " + wanted, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            shown[0] = dialog;
            return dialog != null && dialog.isShowing() && dialogTexts(dialog).contains(wanted);
        });
        return shown[0];
    }

    static boolean promptShows(ClefActivity clef) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && dialogTexts(dialog).contains(clef.getString(R.string.unlock_fingerprint_message));
    }

    @Test
    public void enabledInSettingsTheFingerprintUnlocksTheNextStart() {
        enabledInSettings("fp-enable@example.com");
        ClefActivity clef = relaunch();
        prompt(clef, R.string.unlock_fingerprint_message);

        sensor().authenticationSucceeds();
        prompt(clef, R.string.clef_working_on_it);
        follow(TabHostFragmentActivity.class);
    }

    @Test
    public void anUnknownFingerIsRefusedAndThePinStillWorks() {
        enabledInSettings("fp-wrong@example.com");
        ClefActivity clef = relaunch();
        prompt(clef, R.string.unlock_fingerprint_message);

        sensor().authenticationFails();
        prompt(clef, R.string.clef_user_not_authorized);
        prompt(clef, R.string.clef_try_different_finger);
        assertEquals(List.of(), UnlockTest.started());

        prompt(clef, R.string.clef_try_different_finger).dismiss();
        AppDriver.typePin(clef, PIN);
        follow(TabHostFragmentActivity.class);
    }

    @Test
    public void disabledInSettingsTheNextStartAsksOnlyForThePin() {
        TabHostFragmentActivity tabs = enabledInSettings("fp-disable@example.com");
        AlertDialog dialog = tapFingerprintRow(tabs);
        assertEquals(tabs.getString(R.string.fingerprint_signin_disable_dialog_title),
                shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the disabled notice", () -> texts(tabs).contains(
                tabs.getString(R.string.fingerprint_signin_deleted_snackbar_text)));

        ClefActivity clef = relaunch();
        assertFalse(promptShows(clef));
        assertTrue(texts(clef).contains(clef.getString(R.string.unlock_pin_message)));
    }

    @Test
    public void withoutAnEnrolledFingerEnablingFailsWithANotice() {
        sensorWithFingers(0);
        TabHostFragmentActivity tabs = Phone.register("fp-nofinger@example.com", PIN);
        tapFingerprintRow(tabs).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the failure notice", () -> texts(tabs).contains(
                tabs.getString(R.string.fingerprint_signin_create_error)));

        assertFalse(promptShows(relaunch()));
    }
}
