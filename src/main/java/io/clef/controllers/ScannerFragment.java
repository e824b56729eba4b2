/*
 * Runs the camera barcode scanner screen and sends each decoded code as a signed login request. On
 * every resume a camera-permission check builds or reattaches the preview. On pause the capture
 * handler is stopped, its decode thread is joined and the camera is released. A per-scan deferred,
 * resolved when the wave animation finishes, holds back routing of a successful response until
 * then, and restartScan replaces it and restarts the preview and animation. Bus events, received
 * only between onStart and onStop, change the wave colour or restart scanning. Unreachable servers
 * offer offline mode, and other errors show a snackbar and rescan.
 */
package io.clef.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import io.clef.CaptureHandler;
import io.clef.ClefApplication;
import io.clef.R;
import io.clef.controllers.offlineMode.OfflineModeFragment;
import io.clef.controllers.phishingProtection.PhishingRouter;
import io.clef.events.DismissOfflineModeEvent;
import io.clef.events.RestartSyncEvent;
import io.clef.events.ShowDialogEvent;
import io.clef.events.ViewPageEvent;
import io.clef.events.WaveColorSelectedEvent;
import io.clef.events.WaveFinishEvent;
import io.clef.models.WaveCustomization;
import io.clef.singletons.Constants;
import io.clef.singletons.User;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.LoginStateChangingAPIRequest;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.CameraManager;
import io.clef.util.Cleflytics;
import io.clef.views.OverlayMessageView;
import io.clef.views.Preview;
import io.clef.views.WaveView;

import java.net.SocketException;
import java.net.UnknownHostException;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ScannerFragment extends TrackedFragment implements CaptureHandler.Callback {
    /**
     * Bound by the view injector in onCreateView; hidden at once if the suggested-sites overlay
     * was dismissed before.
     */
    OverlayMessageView overlayMessageView;
    /**
     * Container that the permissions dispatcher adds the preview to, at index 0.
     */
    RelativeLayout previewFrame;

    /**
     * Resolved by WaveFinishEvent, and a login response is routed only in its done callback; a
     * fresh one is made in onCreate and on each restartScan.
     */
    Deferred waveDeferred;
    /**
     * Rebuilt by the permissions dispatcher on every granted check and handed to the preview.
     */
    CameraManager cameraManager;
    /**
     * Built once by the dispatcher, reused across resumes and cleared in onDestroy.
     */
    public Preview preview;
    /**
     * Application context kept from onAttach and used for the wave colour and customization
     * lookups.
     */
    Context appContext;
    /**
     * Permission rationale dialog, created once and reused; its buttons are set again each time it
     * is shown.
     */
    AlertDialog reasoningDialog;


    static {
        // Load the native iconv library unless Constants.IS_EMULATOR is set.
        if (!Constants.IS_EMULATOR) {
            System.loadLibrary("iconv");
        }
    }

    @Override
    public void onDestroy() {
        cameraManager = null;
        preview = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unresolved deferred for the first scan, so an early response waits for the wave.
        waveDeferred = new DeferredObject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scanner, container, false);
        ButterKnife.inject(this, root);
        // The "general" preferences hold the flag that the dismissal handler below sets, so once
        // dismissed the overlay starts hidden on every later view.
        SharedPreferences generalPreferences = getActivity().getSharedPreferences("general", Context.MODE_PRIVATE);
        boolean dismissedOverlay = generalPreferences.getBoolean("hasDismissedSuggestedSitesOverlay", false);
        if (dismissedOverlay) {
            overlayMessageView.setVisibility(View.GONE);
        } else {
            // A tap tracks the event, posts ViewPageEvent(1), marks the app as launching and opens
            // the suggested sites screen.
            overlayMessageView.contentTaps.subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                    ignored -> {
                        Cleflytics.getInstance().track("Tapped Suggested Sites Overlay", null);
                        EventBus.getDefault().post(new ViewPageEvent(1));
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                SuggestedSitesActivity.class);
                        ClefApplication.markLaunching();
                        startActivity(intent);
                    });
            overlayMessageView.dismissals.subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                    view -> {
                        Cleflytics.getInstance().track("Dismissed Suggested Sites Overlay", null);
                        // commit writes the flag synchronously; it is only read the next time this
                        // view is created.
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("general", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("hasDismissedSuggestedSitesOverlay", true);
                        editor.commit();
                    });
        }
        return root;
    }

    /**
     * Runs the permission check again; it is also the retry action of the snackbar shown after the
     * permission is refused.
     */
    final void obtainPermissions() {
        Timber.d("Attempting to obtain permissions...");
        ScannerFragmentPermissionsDispatcher.attachPreviewToLiveCameraWithPermissionCheck(this);
        Timber.d("Attempt sent.");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay is tracked as seen only while it is visible and the activity is not
        // finishing; the permission check below runs in every case.
        if (!getActivity().isFinishing()) {
            if (overlayMessageView.getVisibility() == View.VISIBLE) {
                Cleflytics.getInstance().track("Saw Suggested Sites Overlay", null);
            }
        }
        // Every resume goes through the permission check, which attaches the preview once the
        // permission is held.
        obtainPermissions();
    }

    @Override
    public void onPause() {
        // Teardown order: mark the handler DONE, stop the preview, ask the decode thread to quit,
        // wait up to 500 ms, drop queued decode results, then release the camera and detach the
        // surface callback.
        if (preview != null) {
            if (preview.captureHandler != null) {
                CaptureHandler handler = preview.captureHandler;
                handler.state = CaptureHandler.State.DONE;
                handler.cameraManager.stopPreview();
                // Signal the decode thread and wait briefly for it.
                Message.obtain(handler.decodeThread.getHandler(), R.id.quit).sendToTarget();
                try {
                    handler.decodeThread.join(500L);
                } catch (InterruptedException e) {
                    // Stop waiting and carry on.
                }
                // Results posted before the decode thread quit are removed so none is handled
                // after pause.
                handler.removeMessages(R.id.decode_succeeded);
                handler.removeMessages(R.id.decode_failed);
                // Cleared so that restartScan and onStart skip the stopped handler.
                preview.captureHandler = null;
            }
            if (preview.cameraManager != null) {
                preview.cameraManager.release();
            }
            if (preview.surfaceView != null) {
                // Detached so the surface no longer calls into the preview; the dispatcher adds it
                // again on resume if the surface is ready.
                preview.surfaceView.getHolder().removeCallback(preview);
            }
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the onEvent handlers run only while
        // the fragment is started.
        EventBus.getDefault().register(this);
        if (preview != null) {
            preview.waveView.setColorAnimated(User.getWaveColor(appContext));
            // Only when a router is restored is the camera paused and the wave kept from exiting;
            // with none, the preview keeps running.
            PhishingRouter phishingRouter = PhishingRouter.restore(getActivity(), dataManager);
            if (phishingRouter != null) {
                if (preview.captureHandler != null) {
                    preview.captureHandler.sendEmptyMessage(R.id.pause_camera);
                }
                preview.waveView.setExiting(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(WaveColorSelectedEvent event) {
        // preview is read without a null check, so this relies on the dispatcher having built the
        // preview.
        preview.waveView.setColorAnimated(event.customization.color);
    }

    public void onEvent(DismissOfflineModeEvent event) {
        // Handled like a restart event, so dismissing offline mode restarts scanning.
        onEvent(new RestartSyncEvent());
    }

    public void onEvent(RestartSyncEvent event) {
        restartScan();
    }

    public void onEvent(WaveFinishEvent event) {
        Timber.d("Wave was dismissed from view.");
        // Releases routing that waits in onJsonSuccess: if the response came first its callback
        // runs now, otherwise it runs as soon as done is attached.
        waveDeferred.resolve(true);
    }

    public final void restartScan() {
        // A new unresolved deferred comes first, so the next scan waits for its own wave and not
        // for one that has already finished.
        waveDeferred = new DeferredObject();
        if (preview.captureHandler != null) {
            // The preview restart is delayed by 1000 ms and is skipped if the handler was cleared
            // on pause.
            preview.captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000L);
        }
        WaveView waveView = preview.waveView;
        waveView.reset();
        // The animation thread is restarted only once it has ended, so two never run at once.
        if (!waveView.animationThread.isAlive()) {
            waveView.startAnimation(waveView.holder);
        }
    }

    @Override
    public final void onDecoded(final String barcode) {
        Timber.d("Obtained a barcode.");
        Cleflytics.getInstance().track("sync_wave", null);
        // Signed with the code as session_key, a duration of User.getDefaultTime divided by 1000
        // (e.g. 3600000 gives "3600"), and type "online".
        LoginStateChangingAPIRequest request = new LoginStateChangingAPIRequest("user/login", dataManager);
        request.eventBus = EventBus.getDefault();
        SignedAPIRequest signedRequest = request.addSignedParam("session_key", barcode)
                .addSignedParam("duration", String.valueOf(User.getDefaultTime() / 1000))
                .addSignedParam("type", "online");
        WaveCustomization customization = User.loadCustomization(appContext);
        // The customization id is sent only when a customization is stored.
        if (customization != null) {
            signedRequest.addSignedParam("wave_customization_id",
                    String.valueOf(customization.id));
        }
        signedRequest.execute(new JSONCallback() {
            @Override
            public void onJsonSuccess(final JSONObject jsonObject) {
                // Route only once the wave animation has been dismissed.
                waveDeferred.done(it -> {
                    // A response without "type" is ignored; otherwise the type, the data object
                    // (null when absent) and the barcode go to a new PhishingRouter.
                    if (jsonObject.has("type")) {
                        String type = jsonObject.optString("type");
                        JSONObject data = jsonObject.optJSONObject("data");
                        new PhishingRouter(getActivity(), dataManager, barcode)
                                .routeTo(type, data);
                    }
                });
            }

            @Override
            public void onFailure(
                    final Request request, final SignedFormEncodingBuilder builder, final Exception exception) {
                // Unknown-host and socket errors count as unreachable servers: try again opens
                // offline mode with the failed request's form builder, and cancel restarts
                // scanning.
                if (exception instanceof UnknownHostException ||
                        exception instanceof SocketException) {
                    // getActivity is null once the fragment is detached; then no dialog is shown
                    // and scanning is not restarted.
                    if (getActivity() != null) {
                        new MaterialDialog.Builder(getActivity())
                                .title(getString(R.string.unreachable_servers_title))
                                .content(getString(R.string.unreachable_servers_error))
                                .positiveText(getString(R.string.try_again))
                                .negativeText(getString(R.string.cancel))
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public final void onPositive(MaterialDialog dialog) {
                                        OfflineModeFragment fragment = OfflineModeFragment.newInstance();
                                        fragment.formBuilder = builder;
                                        ShowDialogEvent event = new ShowDialogEvent(fragment);
                                        event.animated = true;
                                        EventBus.getDefault().post(event);
                                    }

                                    @Override
                                    public final void onNegative(MaterialDialog dialog) {
                                        restartScan();
                                    }
                                })
                                .show();
                    }
                } else {
                    // Any other error shows its localized message in a multi-line snackbar and
                    // restarts scanning at once, again only while the fragment is attached.
                    String errorMessage = exception.getLocalizedMessage();
                    if (getActivity() != null) {
                        Snackbar snackbar = Snackbar.with(getActivity())
                                .type(SnackbarType.MULTI_LINE)
                                .text(errorMessage);
                        SnackbarManager.show(snackbar, getActivity());
                        restartScan();
                    }
                }
            }
        });
    }
}
