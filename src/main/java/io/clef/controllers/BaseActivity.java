package io.clef.controllers;

import io.clef.ClefApplication;

public abstract class BaseActivity extends DataManagerContainerActivity {

    @Override
    protected void onPause(){
        // The session flag is cleared before the superclass pause runs.
        ClefApplication.clearSessionActive();
        super.onPause();
    }

    @Override
    public void onResume() {
        ClefApplication.setSessionActive(); //We are now in a running session of the app

        // Check if we should navigate away from the Lock Screen
        if (ClefApplication.isAnalyticsEnabled()){

            // Navigate to correct activity
            ClefApplication.startClefActivity(this);
            // When the analytics flag is set, this screen hands over to startClefActivity and
            // finishes. BaseUnlockedActivity.onPause sets the flag and ClefActivity.onResume
            // clears it.
            finish();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // We've launched
        ClefApplication.clearLaunching();
        super.onStart();
    }

}
