package io.clef;

import static io.clef.AppDriver.await;
import static io.clef.AppDriver.follow;
import static io.clef.PreferencesTest.dialog;
import static io.clef.PreferencesTest.root;
import static io.clef.AppDriver.shown;
import static io.clef.PreferencesTest.tap;
import static io.clef.PreferencesTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import io.clef.controllers.SuggestedSitesActivity;
import io.clef.controllers.TabHostFragmentActivity;
import io.clef.managers.SuggestedSitesManager;
import io.clef.managers.WaveCustomizationManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuggestedSitesTest {
    @Before
    public void setUp() {
        AppDriver.server();
    }

    @Test
    public void theSettingsRowCountsNewSitesAndListsThemWithDetails() {
        // Seeded before the settings are reached, so the row's badge can count it.
        AppDriver.server().addSuggestedSite("Tulip Shop", "https://tulips.example.com/", "Flowers by the dozen.");
        TabHostFragmentActivity tabs = PreferencesTest.settings("sites-list@example.com");
        // The row is the label's parent, so shown(row) holds the label and, once the count
        // arrives, the badge text as a second entry.
        View row = (View) withText(root(tabs), "Suggested sites").getParent();
        await("badge", () -> shown(row).size() == 2);
        // The count is read rather than assumed, then compared with the number of list entries
        // after the tap.
        int badge = Integer.parseInt(shown(row).get(1));

        tap(root(tabs), "Suggested sites");
        // Tapping the row clears its badge at once, leaving only the label.
        assertEquals(Arrays.asList("Suggested sites"), shown(row));
        SuggestedSitesActivity sites = follow(SuggestedSitesActivity.class);
        ViewGroup list = sites.findViewById(R.id.suggestedSitesList);
        await("sites", () -> shown(root(sites)).contains("Tulip Shop"));
        // Each site is one child of the list, so the list length must equal the badge taken before
        // the tap.
        assertEquals(badge, list.getChildCount());
        assertTrue(shown(root(sites)).contains("Flowers by the dozen."));

        tap(root(sites), "Tulip Shop");
        // The tap opens a dialog whose texts include the name, the description, instructions built
        // from the site's URL, and an Okay button.
        List<String> details = shown(root(dialog()));
        assertTrue(details.containsAll(Arrays.asList("Tulip Shop", "Flowers by the dozen.",
                "Visit https://tulips.example.com/ and log in by scanning its wave.", "Okay")));
    }

    @Test
    public void afterAFailedFetchTheListsShowTheCacheAndLaterFetchesReachThemAgain() {
        String email = "sites-retry@example.com";
        // The id returned is the colour's position in the picker, and the 1 is the number of
        // suggested-site logins needed to unlock it.
        int silver = AppDriver.server().addWaveCustomization("Silver", "Bright.", "solid", 1, "#c0c0c0");
        AppDriver.server().addSuggestedSite("Silver Shop", "https://silver.example.com/", "Silver by the ounce.");
        Phone.register(email, "1234");
        PreferencesTest.unlock("1234");
        SuggestedSitesManager sitesManager = SuggestedSitesManager.peekInstance();
        WaveCustomizationManager wavesManager = WaveCustomizationManager.getInstance();
        // Both caches must be filled here, because the offline part below expects the screens to
        // fall back to them.
        await("a second fetch", () -> !sitesManager.cachedItems.isEmpty() && !wavesManager.cachedItems.isEmpty());
        // Index 0 is set when the sites fetch fails and index 1 when the wave colours fetch fails.
        boolean[] failed = {false, false};
        sitesManager.subject.subscribe(sites -> { }, error -> failed[0] = true);
        wavesManager.subject.subscribe(waves -> { }, error -> failed[1] = true);

        // Back in the app while the server can't be reached: the lists fall back to the cache.
        AppDriver.server().setReachable(false);
        TabHostFragmentActivity offline;
        // The finally block makes the server reachable again even if an assertion fails, so the
        // steps after it can log in and fetch.
        try {
            offline = PreferencesTest.toSettings(PreferencesTest.unlock("1234"));
            // Waiting for both errors makes sure the screens show what is cached and not a fresh
            // answer.
            await("the failed fetches", () -> failed[0] && failed[1]);
            tap(root(offline), "Suggested sites");
            SuggestedSitesActivity cached = follow(SuggestedSitesActivity.class);
            await("the cached sites", () -> shown(root(cached)).contains("Silver Shop"));
            // Opening the picker on the silver colour checks that the colours list also comes from
            // the cache.
            WaveColorTest.picker(offline, silver);
        } finally {
            AppDriver.server().setReachable(true);
        }

        // Once it can, a colour unlocked since is badged and a new site is listed.
        PreferencesTest.logInTo(offline, email, "Silver Shop", "silver.example.com");
        // Added only after the cache was filled, so seeing it listed proves that fetching works
        // again.
        AppDriver.server().addSuggestedSite("Orchid Shop", "https://orchids.example.com/", "Rare blooms.");
        TabHostFragmentActivity again = PreferencesTest.toSettings(PreferencesTest.unlock("1234"));
        View waveRow = (View) withText(root(again), "Wave colors").getParent();
        await("the colour's badge", () -> shown(waveRow).size() == 2);
        tap(root(again), "Suggested sites");
        SuggestedSitesActivity sites = follow(SuggestedSitesActivity.class);
        await("the new site", () -> shown(root(sites)).contains("Orchid Shop"));
    }

    @Test
    public void theFirstRunOverlayLeadsToTheSitesUntilDismissed() {
        String tip = "Find sites you can log in to by scanning.";
        TabHostFragmentActivity tabs = Phone.register("sites-overlay@example.com", "1234");
        assertTrue(shown(root(tabs)).contains(tip));

        tap(root(tabs), "See suggested sites");
        follow(SuggestedSitesActivity.class);
        ViewPager pager = tabs.findViewById(R.id.pager);
        // Besides opening the sites, the overlay's button moves the tab host's pager to its second
        // page, index 1.
        assertEquals(1, pager.getCurrentItem());

        tap(root(tabs), "Dismiss");
        await("overlay gone", () -> !shown(root(tabs)).contains(tip));
        // After a fresh unlock the tip is still absent, so the dismissal lasts beyond this one
        // screen.
        assertFalse(shown(root(PreferencesTest.unlock("1234"))).contains(tip));
    }
}
