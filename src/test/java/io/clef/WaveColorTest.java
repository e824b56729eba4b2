package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.follow;
import static io.clef.AppDriver.find;
import static io.clef.PreferencesTest.root;
import static io.clef.AppDriver.shown;
import static io.clef.PreferencesTest.tap;
import static io.clef.PreferencesTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.clef.controllers.ScannerFragment;
import io.clef.controllers.SuggestedSitesActivity;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.controllers.customWaveColors.WaveColorPickerActivity;
import io.clef.managers.BadgeManager;
import io.clef.singletons.User;
import io.clef.util.WaveColor;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaveColorTest {
    @Before
    public void setUp() {
        AppDriver.server();
        // Camera permission is granted before each test for the scanner tab, whose wave colour the
        // tests read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The picker opened from the settings row, once the colour is listed. */
    static WaveColorPickerActivity picker(TabHostFragmentActivity tabs, int waveId) {
        tap(root(tabs), "Wave colors");
        WaveColorPickerActivity picker = follow(WaveColorPickerActivity.class);
        ViewGroup colors = picker.findViewById(R.id.colorPickerView);
        // The colour with id waveId sits at position waveId, so the list must hold at least that
        // many entries; with id 3, for example, it waits for 3 children.
        await("colour " + waveId, () -> colors.getChildCount() >= waveId);
        return picker;
    }

    /** Taps the colour with this id; the server lists colours in the order they were added. */
    static void pick(WaveColorPickerActivity picker, int waveId) {
        ViewGroup colors = picker.findViewById(R.id.colorPickerView);
        // Ids are one-based while children are zero-based, so id 1 is child 0.
        colors.getChildAt(waveId - 1).findViewById(R.id.colorPickerButton).performClick();
        AppDriver.await("preview", () -> true);
    }

    static int painted(WaveColor color) {
        Paint paint = new Paint();
        color.applyToPaint(paint, 100);
        // For a solid colour this is the ARGB value, so #ff5500 compares as 0xffff5500.
        return paint.getColor();
    }

    @Test
    public void anUnlockedColourIsUsedForTheScannerWave() {
        // The 0 means no site logins are needed, so Ember is unlocked for a new account.
        int ember = AppDriver.server().addWaveCustomization("Ember", "A warm glow.", "solid", 0, "#ff5500");
        TabHostFragmentActivity tabs = PreferencesTest.settings("wave-pick@example.com");
        ScannerFragment scanner = find(tabs.getSupportFragmentManager(), ScannerFragment.class);
        WaveColorPickerActivity picker = picker(tabs, ember);
        Button bottom = picker.findViewById(R.id.bottomButton);

        // The default colour the phone started with is the selected one, and the scanner's.
        pick(picker, 1);
        assertTrue(shown(root(picker)).contains("Clef Blue"));
        assertEquals("Selected", bottom.getText().toString());
        // 0xff0277bd is the default colour as an opaque ARGB int, which the scanner's wave uses
        // before any change.
        assertEquals(0xff0277bd, painted(scanner.preview.waveView.getColor()));

        pick(picker, ember);
        assertTrue(shown(root(picker)).containsAll(Arrays.asList("Ember", "A warm glow.")));
        assertEquals("Tap the button above to use this color", bottom.getText().toString());
        // A picked colour is only previewed: the bottom button is disabled and the enable button
        // is shown until it is applied.
        assertFalse(bottom.isEnabled());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.enableCustomizationButton).getVisibility());

        picker.findViewById(R.id.enableCustomizationButton).performClick();
        // Saving is awaited until the label reads Selected; then the checkmark shows and the
        // scanner's wave takes the new colour.
        AppDriver.await("saved", () -> "Selected".equals(bottom.getText().toString()));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.selectedCheckmark).getVisibility());
        assertEquals(0xffff5500, painted(scanner.preview.waveView.getColor()));
    }

    @Test
    public void aSeeThroughColourIsKeptAsChosen() {
        // #0affffff has alpha 0x0a, and the final check proves that the saved colour keeps that
        // alpha instead of turning opaque.
        int mist = AppDriver.server().addWaveCustomization("Mist", "Barely there.", "solid", 0, "#0affffff");
        WaveColorPickerActivity picker = picker(PreferencesTest.settings("wave-mist@example.com"), mist);
        pick(picker, mist);
        picker.findViewById(R.id.enableCustomizationButton).performClick();
        Button bottom = picker.findViewById(R.id.bottomButton);
        AppDriver.await("saved", () -> "Selected".equals(bottom.getText().toString()));
        assertEquals(0x0affffff, painted(User.getWaveColor(picker)));
    }

    @Test
    public void aLockedColourShowsWhatIsLeftAndLeadsToSuggestedSites() {
        // A gradient that needs 2 site logins, which a new account has not made.
        int moss = AppDriver.server().addWaveCustomization("Moss", "Deep green.", "gradient", 2,
                "#00aa00", "#004400");
        TabHostFragmentActivity tabs = PreferencesTest.settings("wave-locked@example.com");
        WaveColorPickerActivity picker = picker(tabs, moss);

        pick(picker, moss);
        assertTrue(shown(root(picker)).contains("Log in to 2 more suggested sites to unlock"));
        // A locked colour hides the enable button, so it cannot be applied.
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.enableCustomizationButton).getVisibility());
        tap(root(picker), "Unlock more colors");
        follow(SuggestedSitesActivity.class);
    }

    // ---- the badges of newly unlocked colours ----

    @Test
    public void aColourUnlockedSinceTheLastLookIsBadgedUntilTheRowIsTapped() {
        String email = "wave-badge@example.com";
        int gold = AppDriver.server().addWaveCustomization("Gold", "Shiny.", "solid", 1, "#ffd700");
        AppDriver.server().addSuggestedSite("Gold Shop", "https://gold.example.com/", "Gold by the gram.");
        TabHostFragmentActivity tabs = PreferencesTest.settings(email);
        WaveColorPickerActivity before = picker(tabs, gold);
        pick(before, gold);
        // With 1 login left the message uses the singular word, site.
        assertTrue(shown(root(before)).contains("Log in to 1 more suggested site to unlock"));
        // Logging in to the one suggested site meets Gold's requirement.
        PreferencesTest.logInTo(tabs, email, "Gold Shop", "gold.example.com");

        TabHostFragmentActivity again = PreferencesTest.toSettings(PreferencesTest.unlock("1234"));
        View waveRow = (View) withText(root(again), "Wave colors").getParent();
        View settingsButton = again.findViewById(R.id.settings_button);
        // The settings button's badge must show the same number as the colour row's badge.
        await("badges", () -> shown(waveRow).size() == 2
                && shown((View) settingsButton.getParent()).equals(Arrays.asList(shown(waveRow).get(1))));
        assertTrue(Integer.parseInt(shown(waveRow).get(1)) > 0);

        tap(root(again), "Wave colors");
        // Tapping the row clears its badge and the settings button's badge together.
        assertEquals(1, shown(waveRow).size());
        assertTrue(shown((View) settingsButton.getParent()).isEmpty());
    }

    @Test
    public void colourUnlocksCountedBeforeTheSettingsRowIsOnScreenShowOnIt() {
        // Builds the row by hand, without the settings screen, to control the order in which the
        // badge is made, counted and bound.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        TextView label = new TextView(activity);
        row.addView(label);
        // As the settings make the row's manager, then the colours are counted, then the row is bound.
        BadgeManager rowBadge = new BadgeManager(activity, "unlockedWaveCustomizations");
        // A second manager with the same key sets the count before the first is attached, and the
        // first must still show it.
        new BadgeManager(activity, "unlockedWaveCustomizations").setCount(2);
        rowBadge.attachTo(label);
        activity.setContentView(row);
        // badgeView is the view that attachTo placed on the label, and its only text is the count.
        assertEquals(Arrays.asList("2"), shown(rowBadge.badgeView));
    }
}
