/*
 * Checks a new phone's start: that it lands on the onboarding slides, and that registration
 * creates the account and an active device on the fake server.
 */
package io.clef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.clef.controllers.NewUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    @Test
    public void newPhoneStartsOnTheOnboardingSlides() {
        Phone.start();
        NewUserActivity onboarding = AppDriver.follow(NewUserActivity.class);
        android.support.v4.view.ViewPager pager = onboarding.findViewById(R.id.pager);
        // The onboarding pager holds exactly three slides.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void registrationCreatesTheAccountWithTheDeviceKey() {
        Phone.register("new@example.com", "1234");
        String userId = AppDriver.server().userIdOf("new@example.com");
        assertNotNull(userId);
        // The first device listed for the new account must be active on the server.
        assertTrue(AppDriver.server().isDeviceActive(AppDriver.server().devicesOf("new@example.com").get(0)));
    }
}
