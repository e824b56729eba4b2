/*
 * Robolectric tests of the action log that drive the app through AppDriver and its server. Each
 * test registers a phone, has the server request confirmation of an action, and reaches the log
 * either from the logged-in screen after a scanned login or through the validation link unlocked
 * with the PIN. The helpers lay out the window so the list creates its rows, find rows by their
 * title, and press buttons with real touch events. Each test then waits for the server's action
 * state and the row's description to change.
 */
package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.find;
import static io.clef.AppDriver.server;
import static io.clef.AppDriver.texts;
import static io.clef.AppDriver.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import io.clef.controllers.ClefActivity;
import io.clef.controllers.LoggedInFragment;
import io.clef.controllers.MobileDistributedValidationActivity;
import io.clef.controllers.ScannerFragment;
import io.clef.controllers.SuggestedSitesActivity;
import io.clef.controllers.TabHostFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The activity log, its confirm and reject buttons and its extra rows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Display.class)
public class ActionsTest {
    /**
     * Phone.register sets this PIN and unlockLog types it again, so tests pass the same value to
     * both.
     */
    static final String PIN = "1357";

    /** A link opened as the system would: resolved through the manifest. */
    static <T extends Activity> T openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity gives null when no manifest intent filter matches the link, and the
        // assertion then names the link.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        assertNotNull("nothing opens " + link, target);
        // Setting the class name makes the intent explicit, so launch starts exactly the activity
        // the manifest resolved.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return AppDriver.launch(intent);
    }

    /** The validation link, unlocked with the PIN: the log (of the last mobile login, if any). */
    static MobileDistributedValidationActivity unlockLog(String pin) {
        // The link first lands on a ClefActivity lock, and the log is only followed once the PIN
        // has been typed.
        ClefActivity lock = openLink("clef://mobile_distributed_validation");
        typePin(lock, pin);
        return AppDriver.follow(MobileDistributedValidationActivity.class);
    }

    /** The shown row titled so, or null. */
    static View row(Activity activity, String title) {
        View decor = activity.getWindow().getDecorView();
        // RecyclerView creates children only for the space it is laid out in, so the fixed 480 by
        // 4000 pass leaves room for many rows below the first.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 4000);
        RecyclerView list = activity.findViewById(R.id.actions_list);
        // A null list, such as an activity without an actions list, falls through to null just as
        // a missing title does.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Titles must match exactly; the last test finds the suggested sites row by the empty
            // title "".
            if (((TextView) child.findViewById(R.id.action_title)).getText().toString().equals(title)) {
                return child;
            }
        }
        return null;
    }

    static View awaitRow(Activity activity, String title) {
        // The row is fetched a second time because await keeps only the boolean; each row call
        // repeats the measure and layout.
        await("row " + title, () -> row(activity, title) != null);
        return row(activity, title);
    }

    static String description(View row) {
        return ((TextView) row.findViewById(R.id.action_description)).getText().toString();
    }

    static String description(Activity activity, String title) {
        return description(row(activity, title));
    }

    static boolean buttonsShown(Activity activity, String title) {
        // There is no null check, so callers make sure the row exists first, for example through
        // awaitRow.
        return row(activity, title).findViewById(R.id.action_buttons).getVisibility() == View.VISIBLE;
    }

    /** A finger on a row's button: RoundedButton answers touches, not performClick. */
    static void tap(Activity activity, String title, int buttonId) {
        View button = awaitRow(activity, title).findViewById(buttonId);
        // A DOWN followed by an UP at (5, 5), inside the button's bounds, counts as a press; the
        // event times are left at 0.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The next activity intent the app starts that opens a URI starting so. */
    static Intent nextStarted(String uriPrefix) {
        // A one-element array carries the match out of the lambda, because a lambda can only
        // capture effectively final locals.
        Intent[] found = new Intent[1];
        await("start of " + uriPrefix, () -> {
            // Each poll drains every started activity and keeps the last match; intents that do
            // not match are consumed and lost to later calls.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getData() != null && intent.getData().toString().startsWith(uriPrefix)) found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void loggedInScreenListsTheLoginAndConfirmsAnActionWithTheDeviceKey() {
        // The camera permission lets the scanner fragment build its preview, which the wait below
        // needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String email = "actions-login@example.com";
        TabHostFragmentActivity tabs = Phone.register(email, PIN);
        FragmentManager fragments = tabs.getSupportFragmentManager();
        await("scanner", () -> find(fragments, ScannerFragment.class) != null
                && find(fragments, ScannerFragment.class).preview != null);
        Display.show(tabs.getWindow().getDecorView());
        String id = server().requestConfirmation(email, "Bank", "Approve transfer",
                "Send 10 EUR to Bob", "transfer:10:bob");
        // The login link from the server goes straight into the preview's decode handler, as if
        // the camera had scanned it.
        find(fragments, ScannerFragment.class).preview.onDecoded(server().openLogin("Example", "example.com"));
        await("logged in", () -> find(fragments, LoggedInFragment.class) != null);

        assertEquals("Logged in to Example", description(awaitRow(tabs, "Example")));
        assertTrue(buttonsShown(tabs, "Approve transfer"));
        tap(tabs, "Approve transfer", R.id.action_confirm_button);
        // The test waits on both sides in turn, the server's record and then the row's text, and
        // the buttons must then be hidden.
        await("signature", () -> server().actionState(id).equals("confirmed"));
        await("outcome", () -> description(tabs, "Approve transfer").equals("Confirmed action"));
        assertFalse(buttonsShown(tabs, "Approve transfer"));
    }

    @Test
    public void rejectingTellsTheServerAndMarksTheActionDenied() {
        String email = "actions-reject@example.com";
        Phone.register(email, PIN);
        String id = server().requestConfirmation(email, "Shop", "Approve order", "Order #12", "order:12");
        MobileDistributedValidationActivity log = unlockLog(PIN);
        assertEquals("Order #12", description(awaitRow(log, "Approve order")));
        tap(log, "Approve order", R.id.action_reject_button);
        await("denial", () -> server().actionState(id).equals("denied"));
        await("outcome", () -> description(log, "Approve order").equals("Denied action"));
        assertFalse(buttonsShown(log, "Approve order"));
    }

    @Test
    public void aPressSlidOffTheRejectButtonAndLiftedOutsideRejectsNothing() {
        String email = "actions-slide@example.com";
        Phone.register(email, PIN);
        String id = server().requestConfirmation(email, "Shop", "Approve refund", "Refund #7", "refund:7");
        MobileDistributedValidationActivity log = unlockLog(PIN);
        View reject = awaitRow(log, "Approve refund").findViewById(R.id.action_reject_button);
        reject.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Sliding to y = 900 leaves the button's bounds, so the lift outside it must not count as
        // a tap.
        reject.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 900, 0));
        reject.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 900, 0));

        // Confirming afterwards shows the action was still open; its final state is confirmed
        // rather than denied.
        tap(log, "Approve refund", R.id.action_confirm_button);
        await("an answer", () -> !server().actionState(id).equals("pending"));
        assertEquals("confirmed", server().actionState(id));
    }

    @Test
    public void aRefusedConfirmationIsShownAndTheActionStaysOpen() {
        String email = "actions-refused@example.com";
        Phone.register(email, PIN);
        String id = server().requestConfirmation(email, "Bank", "Approve payment", "Pay 5 EUR", "pay:5");
        MobileDistributedValidationActivity log = unlockLog(PIN);
        awaitRow(log, "Approve payment");
        // The device is deactivated after the row is shown, so the confirm is refused while the
        // action stays pending with its buttons.
        server().deactivateDevice(server().devicesOf(email).get(0));
        tap(log, "Approve payment", R.id.action_confirm_button);
        await("error", () -> texts(log).contains("This device has been deactivated."));
        assertEquals("pending", server().actionState(id));
        assertEquals("Pay 5 EUR", description(log, "Approve payment"));
        assertTrue(buttonsShown(log, "Approve payment"));
    }

    @Test
    public void reviewPromptAfterFourDaysAndTheSuggestedSitesRow() {
        String email = "actions-review@example.com";
        Phone.register(email, PIN);
        // Eleven actions are queued, and the last of them is checked in the reopened log.
        for (int i = 1; i <= 11; i++) {
            server().requestConfirmation(email, "Shop", "Order " + i, "Order #" + i, "order:" + i);
        }
        // Registered five days ago.
        RuntimeEnvironment.getApplication().getSharedPreferences("general", Context.MODE_PRIVATE).edit()
                .putLong("registeredAt", System.currentTimeMillis() - 5 * 24 * 3600 * 1000L).commit();
        MobileDistributedValidationActivity log = unlockLog(PIN);

        awaitRow(log, "Love using Clef?");
        tap(log, "Love using Clef?", R.id.action_confirm_button);
        // Confirming the prompt opens the store page for the app.
        assertEquals(Intent.ACTION_VIEW, nextStarted("market://details?id=io.clef").getAction());
        await("prompt gone", () -> row(log, "Love using Clef?") == null);

        // The suggested sites row has an empty title, and clicking it opens
        // SuggestedSitesActivity.
        row(log, "").performClick();
        AppDriver.follow(SuggestedSitesActivity.class);
        // The log is reopened with the PIN, and once its rows are there the prompt must be gone
        // for good.
        MobileDistributedValidationActivity again = unlockLog(PIN);
        awaitRow(again, "Order 11");
        assertNull("answered once, asked no more", row(again, "Love using Clef?"));
    }
}
