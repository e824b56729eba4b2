/*
 * Process-wide setup and flags. onCreate wires up crash reporting, analytics, JSON type
 * converters, the default font, the local database, login state and the dependency-injection
 * component, then exposes the instance through getInstance. Static booleans track whether
 * analytics is on, whether ClefActivity is being launched, whether a session is active and whether
 * demo mode is on; they live only in memory and reset with the process. startClefActivity sets the
 * launching flag before starting the activity, so other code can tell that launch apart through
 * isNotLaunching.
 */
package io.clef;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bugsense.trace.BugSenseHandler;
import com.crashlytics.android.Crashlytics;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.segment.analytics.Properties;

import de.greenrobot.event.EventBus;

import io.clef.controllers.ClefActivity;
import io.clef.dagger.ApplicationComponent;
import io.clef.dagger.ApplicationModule;
import io.clef.dagger.DaggerApplicationComponent;
import io.clef.managers.SuggestedSitesManager;
import io.clef.services.DataManager;
import io.clef.singletons.LoginState;
import io.clef.util.Cleflytics;
import io.clef.util.WaveColor;
import io.clef.util.mappers.ISO8601DateConverter;
import io.clef.util.mappers.WaveColorTypeConverter;
import io.fabric.sdk.android.Fabric;

import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ClefApplication extends Application {
    private static ClefApplication instance;
    private static boolean launching = false;
	private static boolean analyticsEnabled = true;
    public static boolean sessionActive = false;

    private static boolean inDemoMode = false;

    public static ClefApplication getInstance(){
        return instance;
    }

    public DataManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        BugSenseHandler.initAndStartSession(ClefApplication.this, "YOUR_BUGSENSE_API_KEY");
        Cleflytics.init(this);

        // Registering here, at process start, makes these converters apply to LoganSquare parsing
        // of WaveColor and Date fields.
        LoganSquare.registerTypeConverter(WaveColor.class, new WaveColorTypeConverter());
        LoganSquare.registerTypeConverter(Date.class, new ISO8601DateConverter());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Avenir-Book.otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        SuggestedSitesManager.getInstance(this);
        FlowManager.init(this);

        // LoginState must be initialised with the bus before getInstance is read; it then
        // registers itself as a subscriber on that same bus.
        LoginState.init(EventBus.getDefault());
        LoginState loginState = LoginState.getInstance();
        loginState.eventBus.register(loginState);

        // getInstance returns null until this line runs, and getComponent stays null until the
        // component is built below.
        instance = this;

        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }


    protected ApplicationComponent component;
    public final ApplicationComponent getComponent() {
        return component;
    }

	public static void disableAnalytics() {
		analyticsEnabled = false;
	}

	public static boolean isAnalyticsEnabled() {
		return analyticsEnabled;
	}

	public static void enableAnalytics() {
		analyticsEnabled = true;
	}

    // Set when ClefActivity is started through startClefActivity()
    public static void markLaunching() {
        launching = true;
    }
    public static void clearLaunching() {
        launching = false;
    }
    public static boolean isNotLaunching() {
        return !launching;
    }

    public static void setSessionActive() {
        sessionActive = true;
    }
    public static void clearSessionActive() {
        sessionActive = false;
    }
    public static boolean isSessionActive(){
        return sessionActive;
    }

    public static void startClefActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, ClefActivity.class);
        // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP finishes any
        // activities above an existing ClefActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ClefApplication.markLaunching();
        context.startActivity(intent);
        // The zero transition animations are applied only when the caller is an Activity, since
        // only an Activity has overridePendingTransition.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(0, 0);
        }
    }
    public static float dpToPixels(Context context, int dp) {
        // Converts density-independent pixels using the display's density; for example, 16 dp on a
        // screen with density 2.0 gives 32.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dp,
                context.getResources().getDisplayMetrics());
    }

    public final Properties getVersionProperties() {
        Properties info = new Properties();
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // version_name is added only when the package lookup succeeds; version_code is put
            // either way as a fixed value.
            info.put("version_name", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {

        }
        info.put("version_code", 67);
        return info;
    }
    
    public static void enableDemoMode() {
    	inDemoMode = true;
    }
    
    public static void disableDemoMode() {
    	inDemoMode = false;
    }

    public static final boolean isDemoMode() {
    	return inDemoMode;
    }
}
