/*
 * Gates the scanner's camera preview behind the CAMERA permission. With the permission held, it
 * builds a fresh camera manager, adds the preview to the fragment's frame on first use and
 * attaches the surface callback when the surface is ready. When a rationale is due, it turns on
 * demo mode and shows a reused dialog: one button asks for the permission again, and the other
 * shows a retry snackbar and turns demo mode off. In the remaining case it asks the system
 * directly.
 */
package io.clef.controllers;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.RelativeLayout;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.singletons.User;
import io.clef.util.CameraManager;
import io.clef.views.Preview;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import timber.log.Timber;

final class ScannerFragmentPermissionsDispatcher {

    /**
     * Request code passed with every permission request made here.
     */
    private static final int REQUEST_ATTACHPREVIEWTOLIVECAMERA = 0;
    private static final String[] PERMISSION_ATTACHPREVIEWTOLIVECAMERA = new String[] {"android.permission.CAMERA"};
    private final static class AttachPreviewToLiveCameraPermissionRequest implements PermissionRequest {

        /**
         * Weak so that a pending rationale dialog does not keep a finished fragment alive; both
         * actions do nothing once it has been collected.
         */
        private final WeakReference<ScannerFragment> weakTarget;

        private AttachPreviewToLiveCameraPermissionRequest(ScannerFragment target) {
            this.weakTarget = new WeakReference<ScannerFragment>(target);
        }

        @Override
        public void proceed() {
            ScannerFragment target = weakTarget.get();
            if (target == null) return;
            // Asks the system for the permission again, with the same request code as the direct
            // request.
            target.requestPermissions(PERMISSION_ATTACHPREVIEWTOLIVECAMERA, REQUEST_ATTACHPREVIEWTOLIVECAMERA);
        }

        @Override
        public void cancel() {
            final ScannerFragment scannerFragment = weakTarget.get();
            if (scannerFragment == null) return;
            Timber.d("Failed to obtain permissions.");
            // Any snackbar already shown is dismissed first; then an indefinite one offers a retry
            // that runs obtainPermissions again.
            SnackbarManager.dismiss();
            SnackbarManager.show(Snackbar.with(scannerFragment.getContext())
                    .text(R.string.cameraPermissionsRequiredText)
                    .type(SnackbarType.MULTI_LINE)
                    .animation(false)
                    .actionLabel(scannerFragment.getResources().getString(R.string.try_again))
                    .actionListener(new ActionClickListener() {
                        @Override
                        public final void onActionClicked(Snackbar snackbar) {
                            scannerFragment.obtainPermissions();
                        }
                    })
                    .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE), scannerFragment.getActivity()
            );
        }
    }

    static void attachPreviewToLiveCameraWithPermissionCheck(ScannerFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ATTACHPREVIEWTOLIVECAMERA)) {
            Timber.i("Reinitializing the camera manger...");
            // A new camera manager on every granted check, while the preview is built only once
            // and given the newest manager each time.
            target.cameraManager = new CameraManager(target.getActivity().getApplicationContext());

            Timber.i("Fetching resource to connect to camera...");
            if (target.preview == null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                target.preview = new Preview(target.getActivity().getApplicationContext(), target);
                target.preview.waveView.setColorAnimated(User.getWaveColor(target.appContext));
                // Index 0 places the preview beneath the frame's other views.
                target.previewFrame.addView(target.preview, 0, layoutParams);
                Timber.d("Attached preview to frame.");
            }
            target.preview.setCameraManager(target.cameraManager);

            Timber.i("Rendering preview...");
            Preview preview = target.preview;
            // The callback is added only when the surface reports ready, matching its removal in
            // onPause.
            if (preview.surfaceReady) {
                preview.surfaceView.getHolder().addCallback(preview);
            }
            Timber.i("Preview rendered.");
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_ATTACHPREVIEWTOLIVECAMERA)) {
            PermissionRequest request = new AttachPreviewToLiveCameraPermissionRequest(target);
            Timber.d("Showing reasoning...");
            // Demo mode stays on while the rationale is shown and is turned off only by the cancel
            // button; proceeding leaves it on.
            ClefApplication.enableDemoMode();
            // Built once per fragment; setButton replaces both buttons on each showing, so they
            // act on the current request.
            if (target.reasoningDialog == null) {
                target.reasoningDialog = new AlertDialog.Builder(target.getActivity())
                        .setTitle(android.R.string.dialog_alert_title)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .create();
            }

            target.reasoningDialog.setButton(DialogInterface.BUTTON_POSITIVE, target.getString(R.string.try_again), (dialog, which) -> request.proceed());

            target.reasoningDialog.setButton(DialogInterface.BUTTON_NEGATIVE, target.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(
                        DialogInterface dialog,
                        int which
                ) {
                    request.cancel();
                    ClefApplication.disableDemoMode();
                }
            });
            target.reasoningDialog.show();
        } else {
            // No rationale is due (a first request, for example), so the system is asked at once.
            target.requestPermissions(PERMISSION_ATTACHPREVIEWTOLIVECAMERA, REQUEST_ATTACHPREVIEWTOLIVECAMERA);
        }
    }
}
