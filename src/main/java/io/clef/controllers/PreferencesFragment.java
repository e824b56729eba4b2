/*
 * Shows a settings screen whose sticky-header list holds fixed menu entries followed by the user's
 * web app accounts, and handles taps on both. onCreate makes the progress dialog and registers
 * with EventBus, onCreateView injects the list, and onAttach stores the application context.
 * onActivityCreated then builds the badge managers, the adapter and click handling, and fetches
 * the accounts, so it depends on all three having run. Taps are routed by comparing the item with
 * localized label strings, and any other item is treated as a web app whose account can be
 * deleted. Deactivation and fingerprint sign-in setup run through dialogs and signed API requests.
 */
package io.clef.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bugsense.trace.BugSenseHandler;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.segment.analytics.Properties;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.authenticators.FingerprintAuthenticator;
import io.clef.controllers.customWaveColors.WaveColorPickerActivity;
import io.clef.events.FingerprintAppliedEvent;
import io.clef.events.RequestToSetFingerprintEvent;
import io.clef.events.ViewPageEvent;
import io.clef.managers.BadgeManager;
import io.clef.managers.SuggestedSitesManager;
import io.clef.singletons.User;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.Cleflytics;
import io.clef.views.BadgeView;

import java.util.ArrayList;
import java.util.Collections;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import timber.log.Timber;

public class PreferencesFragment extends BaseUnlockedFragment {

  /**
   * Application context captured in onAttach; callbacks that may run after the fragment detaches
   * use it, and doAccountDeletion relies on that.
   */
  Context appContext;
  StickyListHeadersListView preferencesList;
  PreferencesAdapter preferencesAdapter;
  /**
   * Badge counts for the wave customization and suggested sites rows; both stay null until
   * onActivityCreated, which setUserVisibleHint guards against.
   */
  BadgeManager waveBadgeManager;
  BadgeManager sitesBadgeManager;

  /**
   * Created in onCreate and shared by the deactivate confirmation and doAccountDeletion, which
   * dismisses it on either outcome.
   */
  ProgressDialog progressDialog;
  /**
   * Kept so onDestroy can unsubscribe from the suggested sites subject.
   */
  Subscription sitesSubscription;

  /**
   * Relative API paths for signed requests: the account list, deactivation, and deleting one web
   * app account.
   */
  private static String accountsPath = "user/accounts";
  static String deactivatePath = "user/deactivate";
  static String deleteAccountPath = "user/accounts/delete";

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    appContext = getActivity().getApplicationContext();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState){
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState){
    super.onActivityCreated(savedInstanceState);

    // Both managers must exist before the adapter is set, since getView attaches them to rows.
    waveBadgeManager = new BadgeManager(getActivity(), "unlockedWaveCustomizations");
    sitesBadgeManager = new BadgeManager(getActivity(), "newSites");

    // On each emission, adds the number of new suggested sites to the current badge count; for
    // example, 2 new items with a count of 3 gives 5. When there are no new items the badge is
    // left as is.
    sitesSubscription = SuggestedSitesManager.peekInstance().subject.subscribe(new Action1<Object>() {
      @Override
      public final void call(Object sites) {
        int count = SuggestedSitesManager.peekInstance().getNewItems().size();
        BadgeManager sitesBadgeManager = PreferencesFragment.this.sitesBadgeManager;
        if (count > 0) {
          sitesBadgeManager.setCount(count + sitesBadgeManager.count.intValue());
        }
      }
    }, new Action1<Throwable>() {
      @Override
      public final void call(Throwable throwable) {
        // Errors while loading suggested sites are ignored.
      }
    });

    preferencesAdapter = new PreferencesAdapter(this.getActivity());
    preferencesList.setAdapter(preferencesAdapter);

    preferencesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> list, View item, int position, long id) {
        // Items are either menu label strings or WebApp objects; a WebApp never equals a string,
        // so it falls through every label check to the final branch.
        Object clickedObject = preferencesAdapter.getItem(position);
        Timber.d(String.valueOf(clickedObject));

        if (clickedObject.equals(appContext.getString(R.string.set_secret_label))) {
          Intent secretIntent = new Intent("clef.io.SET_SECRET");
          secretIntent.setClass(getActivity(), SetSecretActivity.class);
          ClefApplication.markLaunching();
          // Unlike the other launches, this one also disables analytics before starting the secret
          // screen.
          ClefApplication.disableAnalytics();
          startActivity(secretIntent);
        }
        else if (clickedObject.equals(appContext.getString(R.string.deactivate_label))) {
          // Confirmation dialog; only the positive button starts deactivation.
          new MaterialDialog.Builder(getActivity())
              .title(appContext.getString(R.string.confirm_deactivate_action))
              .content(appContext.getString(R.string.confirm_deactivate_msg))
              .positiveText(appContext.getString(R.string.confirm_deactivate_ok))
              .negativeText(appContext.getString(R.string.cancel_button_label))
              .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public final void onPositive(MaterialDialog dialog) {
                  // The request starts before the progress dialog is shown, so both callbacks in
                  // doAccountDeletion check isShowing before dismissing.
                  doAccountDeletion(deactivatePath);
                  progressDialog.setTitle(appContext.getString(R.string.deactivating));
                  progressDialog.setMessage(appContext.getString(R.string.deactivating_action));
                  progressDialog.show();
                }
              })
              .show();
        }
        else if (clickedObject.equals(appContext.getString(R.string.wave_customization_label))) {
          // Opening this screen clears its badge and records which menu item was tapped.
          waveBadgeManager.setCount(0);
          Properties tapProperties = new Properties();
          tapProperties.put("item", "Wave Customization");
          Cleflytics.getInstance().track("Tapped Menu Item", tapProperties);
          Intent customizationActivityIntent = new Intent();
          customizationActivityIntent.setClass(appContext, WaveColorPickerActivity.class);
          ClefApplication.markLaunching();
          startActivity(customizationActivityIntent);
        }
        else if (clickedObject.equals(appContext.getString(R.string.suggested_sites_label))) {
          sitesBadgeManager.setCount(0);
          Properties tapProperties = new Properties();
          tapProperties.put("item", "Suggested Sites");
          Cleflytics.getInstance().track("Tapped Menu Item", tapProperties);
          Intent customizationActivityIntent = new Intent();
          customizationActivityIntent.setClass(appContext, SuggestedSitesActivity.class);
          ClefApplication.markLaunching();
          startActivity(customizationActivityIntent);
        }
        else if (clickedObject.equals(getString(R.string.settings_fingerprint))) {

          // Same flow as the RequestToSetFingerprintEvent handler.
          showFingerprintSetup();

        } else {

          // Any item that is not a menu label is a web app account; confirming sends a signed
          // delete request carrying its id.
          final WebApp app = (WebApp) clickedObject;
          new MaterialDialog.Builder(getActivity())
              .title(getString(R.string.confirm_account_deletion_action, app.appName))
              .content(getString(R.string.confirm_account_deletion_msg, app.appName, app.appName))
              .positiveText(appContext.getString(R.string.delete_account_button_label))
              .negativeText(appContext.getString(R.string.cancel_button_label))
              .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public final void onPositive(MaterialDialog dialog) {
                  SignedAPIRequest request = new SignedAPIRequest(deleteAccountPath, dataManager);
                  request.addSignedParam("appid", app.appId);
                  request.execute(new JSONCallback() {

                    @Override public void onJsonSuccess(JSONObject json) {
                      // WebApp has no equals override, so remove matches this exact instance taken
                      // from the list.
                      preferencesAdapter.webApps.remove(app);
                      preferencesAdapter.notifyDataSetChanged();
                    }

                    @Override public void onFailure(Request request, SignedFormEncodingBuilder formBuilder,
                        Exception e) {
                      // Callbacks can run after the fragment detaches; without an activity the
                      // error is not shown.
                      if (getActivity() != null) {
                        Snackbar bar = Snackbar.with(getActivity()).text(e.getLocalizedMessage());
                        SnackbarManager.show(bar, getActivity());
                      }
                    }
                  });
                }
              })
              .show();
        }
      }
    });

    // The account list is fetched on each onActivityCreated, and the response replaces webApps
    // entirely.
    SignedAPIRequest request = new SignedAPIRequest(accountsPath, dataManager);
    request.execute(new JSONCallback() {

      // Expects an accounts array whose objects hold id and name strings.
      @Override public void onJsonSuccess(JSONObject json) {
        try {
          JSONArray accounts = json.getJSONArray("accounts");
          // Cleared first so a repeated fetch does not duplicate rows; if an entry fails to parse,
          // accounts read before it stay in the list and the exception is sent to BugSense.
          preferencesAdapter.webApps.clear();
          for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            String appId = account.getString("id");
            String name = account.getString("name");
            WebApp webApp = new WebApp(appId, name);
            preferencesAdapter.webApps.add(webApp);
            preferencesAdapter.notifyDataSetChanged();
          }
        } catch (JSONException jsonException) {
          BugSenseHandler.sendException(jsonException);
        }
      }

      @Override public void onFailure(Request request, SignedFormEncodingBuilder formBuilder, Exception e) {
        if (getActivity() != null) {
          Snackbar bar = Snackbar.with(getActivity()).text(e.getLocalizedMessage());
          SnackbarManager.show(bar, getActivity());
        }
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Injection fills preferencesList, which onActivityCreated needs; attachToRoot is false
    // because the fragment manager adds the returned view itself.
    View rootView = inflater.inflate(R.layout.fragment_preferences, container, false);
    ButterKnife.inject(this, rootView);

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {

    super.onStart();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built once here and reused for every deactivation attempt.
    progressDialog = new ProgressDialog(this.getActivity());
    // Registration lets onEvent receive RequestToSetFingerprintEvent until onDestroy unregisters.
    EventBus.getDefault().register(this);
  }

  /**
   * EventBus finds this by its onEvent name when a RequestToSetFingerprintEvent is posted.
   */
  public void onEvent(RequestToSetFingerprintEvent event) {
    showFingerprintSetup();
  }

  /**
   * Can be called before onActivityCreated, while the badge managers are still null, so their
   * counts are read as 0 then. When the page becomes visible, a Saw Notification event is tracked
   * for each row with a nonzero badge; for example, a wave count of 2 and a sites count of 0
   * tracks one event.
   */
  @Override
  public void setUserVisibleHint(boolean isVisible) {
    super.setUserVisibleHint(isVisible);
    if (isVisible) {
      int waveUnlockCount = waveBadgeManager != null ? waveBadgeManager.count : 0;
      if (waveUnlockCount > 0) {
        Properties prop = new Properties();
        prop.put("Type", "Wave Customization Menu Item");
        prop.put("Notification Count", waveUnlockCount);
        Cleflytics.getInstance().track("Saw Notification", prop);
      }
      int sitesCount = sitesBadgeManager != null ? sitesBadgeManager.count : 0;
      if (sitesCount > 0) {
        Properties prop = new Properties();
        prop.put("Type", "Suggested Sites Menu Item");
        prop.put("Notification Count", sitesCount);
        Cleflytics.getInstance().track("Saw Notification", prop);
      }
    }
  }

  /**
   * Sends a signed request to apiPath with no extra parameters; the same method serves any
   * account-ending path.
   */
  private void doAccountDeletion(final String apiPath) {
    new SignedAPIRequest(apiPath, dataManager).execute(new JSONCallback() {

      @Override public void onJsonSuccess(JSONObject json) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        // Local user data is cleared only after the server confirms. The restart then uses
        // CLEAR_TOP and NEW_TASK so Back cannot return to this screen, and passes CLEARED_INFO to
        // the main activity. It goes through the application context, so it also runs once the
        // fragment is detached.
        User.INSTANCE.clearAllData(appContext);

        Intent launchMainActivity = new Intent(Intent.ACTION_MAIN);
        launchMainActivity.setClass(appContext, ClefActivity.class);
        launchMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchMainActivity.putExtra("CLEARED_INFO", true);
        ClefApplication.markLaunching();
        appContext.startActivity(launchMainActivity);
      }

      // On failure the user stays on this screen, and the error is shown only if the fragment is
      // still attached.
      @Override public void onFailure(Request request, SignedFormEncodingBuilder formBuilder, Exception e) {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        if (getActivity() != null) {
          Snackbar bar = Snackbar.with(getActivity()).text(e.getLocalizedMessage());
          SnackbarManager.show(bar, getActivity());
        }
      }
    });
  }

  /**
   * Called statically from the view injector's back button handler; it posts a ViewPageEvent for
   * page 0.
   */
  public static void backButtonTapped() {
    EventBus.getDefault().post(new ViewPageEvent(0));
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Registered in onCreate and subscribed in onActivityCreated; both are released here.
    EventBus.getDefault().unregister(this);
    if (sitesSubscription != null) {
      sitesSubscription.unsubscribe();
    }
    super.onDestroy();
  }

  /**
   * Sticky-header adapter over two sections: the fixed menu labels first, then webApps. Positions
   * below labels.size() map to labels and the rest to webApps; for example, with 5 labels and 3
   * accounts getCount is 8, and position 6 returns webApps.get(1) under header id 1.
   */
  class PreferencesAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final ArrayList<String> labels;
    /**
     * Changed directly by the fragment's request callbacks, which call notifyDataSetChanged
     * afterwards.
     */
    ArrayList<WebApp> webApps = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Builds the labels in display order, adding the fingerprint entry only on devices that report
     * the fingerprint feature, which gives four or five labels. It reads the package manager
     * through the fragment's activity, so the fragment must be attached.
     */
    public PreferencesAdapter(Activity context) {
      this.context = context;
      inflater = context.getLayoutInflater();
      ArrayList<String> labels = new ArrayList<>();
      Collections.addAll(labels, this.context.getString(R.string.wave_customization_label),
              this.context.getString(R.string.suggested_sites_label),
              this.context.getString(R.string.deactivate_label),
              this.context.getString(R.string.set_secret_label));
      if (PreferencesFragment.this.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
        labels.add(this.context.getString(R.string.settings_fingerprint));
      }
      this.labels = labels;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
      HeaderViewHolder holder;
      // Reuses the holder of a recycled header view when one is passed in, avoiding another
      // inflate and lookup.
      if (convertView == null) {
        holder = new HeaderViewHolder();
        convertView = inflater.inflate(R.layout.preferences_section_header, parent, false);
        holder.label = (TextView) convertView.findViewById(R.id.header_label);
        convertView.setTag(holder);
      } else {
        holder = (HeaderViewHolder) convertView.getTag();
      }
      // The menu section gets the accounts heading and the web app section the "more" heading.
      String headerValue = getHeaderId(position) == 0 ? getString(R.string.accounts_menu_label) : getString(R.string.more_menu_label);
      holder.label.setText(headerValue);
      return convertView;
    }

    // Menu labels form the first section, web app accounts the second.
    @Override
    public final long getHeaderId(int position) {
      if (position < labels.size()) {
        return 0;
      } else {
        return 1;
      }
    }

    @Override
    public int getCount() {
      return labels.size() + webApps.size();
    }

    @Override
    public Object getItem(int position) {
      if (position < labels.size()) {
        return labels.get(position);
      } else {
        return webApps.get(position - labels.size());
      }
    }

    @Override
    public long getItemId(int position) {
      // The position doubles as the id, so ids shift whenever webApps changes.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.preferences_list_item, parent, false);
        holder.label = (TextView) convertView.findViewById(R.id.label);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Badges are attached only to the wave customization and suggested sites rows, the latter
      // with its own background drawable; other rows just set text.
      if (position < labels.size()) {
        holder.label.setText(labels.get(position));
        if (labels.get(position).equals(context.getString(R.string.wave_customization_label))) {
          PreferencesFragment.this.waveBadgeManager.attachTo(holder.label);
          PreferencesFragment.this.waveBadgeManager.alignRightCenter();
        } else if (labels.get(position).equals(context.getString(R.string.suggested_sites_label))) {
          PreferencesFragment.this.sitesBadgeManager.attachTo(holder.label);
          BadgeView sitesBadgeView = PreferencesFragment.this.sitesBadgeManager.badgeView;
          sitesBadgeView.badgeText.setBackgroundDrawable(sitesBadgeView.getResources().getDrawable(R.drawable.badge_ifaux));
          PreferencesFragment.this.sitesBadgeManager.alignRightCenter();
        }
      } else {
        WebApp webApp = webApps.get(position - labels.size());
        holder.label.setText(webApp.appName);
      }

      return convertView;
    }

    class ViewHolder {
      TextView label;
    }

    class HeaderViewHolder {
      TextView label;
    }

  }

  /**
   * Holder for an account row: appId is sent when deleting, and appName is displayed and used in
   * the confirmation text.
   */
  class WebApp {
    public String appId;
    public String appName;
    public WebApp(String appId, String appName) {
      this.appId = appId;
      this.appName = appName;
    }
  }

  /**
   * Single-action interface implemented by the fingerprint dialog action.
   */
  private interface PreferenceActionDelegate {
    void perform();
  }

  /**
   * Builds a non-cancelable dialog with a Cancel button at construction; perform then fills in the
   * title, message and positive action depending on whether a fingerprint key is stored. A new
   * instance is made for each request, so the dialog reflects the current key state.
   */
  class FingerprintSupportPreferenceAction implements PreferenceActionDelegate {
    final AlertDialog dialog;
    public FingerprintSupportPreferenceAction() {
      this.dialog = new AlertDialog.Builder(PreferencesFragment.this.getActivity())
          .setNegativeButton(PreferencesFragment.this.getString(R.string.cancel_button_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              FingerprintSupportPreferenceAction.this.dialog.dismiss();
            }
          }).setCancelable(false)
          .create();
      // Placeholder positive button; perform() sets the real label and action.
      this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, "", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
      });
    }

    @Override public final void perform() {
      // A stored key means the dialog offers to disable fingerprint sign-in; otherwise it offers
      // to enable it.
      if (FingerprintAuthenticator.hasStoredKey(getContext())) {
        dialog.setTitle(R.string.fingerprint_signin_disable_dialog_title);
        dialog.setMessage(PreferencesFragment.this.getString(R.string.fingerprint_signin_disable_dialog_body));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, PreferencesFragment.this.getString(
            R.string.fingerprint_signin_dialog_action), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                Cleflytics.getInstance().track("tap_enable_touch_id_action_deny", null);
                // The key is deleted and the confirmation snackbar shown without checking any
                // result.
                FingerprintAuthenticator.deleteKey(getContext());
                FingerprintSupportPreferenceAction.this.dialog.dismiss();
                Snackbar bar = Snackbar.with(getContext())
                    .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                    .animation(false);
                SnackbarManager.show(bar.text(R.string.fingerprint_signin_deleted_snackbar_text), getActivity());
              }
            });
      } else {
        dialog.setTitle(R.string.fingerprint_signin_enable_dialog_title);
        dialog.setMessage(PreferencesFragment.this.getString(R.string.fingerprint_signin_enable_dialog_body));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, PreferencesFragment.this.getString(
            R.string.fingerprint_signin_dialog_action), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Cleflytics.getInstance().track("tap_enable_touch_id_action_confirm", null);
            // saveKey stores the current secret and returns a promise. done reports whether the
            // value persisted, only a true result posts FingerprintAppliedEvent, and the dialog is
            // dismissed either way. fail shows a red error snackbar.
            FingerprintAuthenticator.saveKey(getContext(), dataManager.secret)
                .done(new DoneCallback<Boolean>() {
                      @Override public final void onDone(Boolean doesPersist) {
                        Timber.d("Did the fingerprint value persist? %s", doesPersist);
                        if (doesPersist) {
                          EventBus.getDefault().post(new FingerprintAppliedEvent());
                        } else {
                          Timber.d("No good.");
                        }
                        FingerprintSupportPreferenceAction.this.dialog.dismiss();
                      }
                    })
                .fail(new FailCallback<Object>() {
                      @Override public final void onFail(Object object) {
                        Snackbar bar = Snackbar.with(getContext())
                            .text(PreferencesFragment.this.getString(R.string.fingerprint_signin_create_error))
                            .colorResource(R.color.red_material);
                        SnackbarManager.show(bar);
                      }
                    });
          }
        });
      }

      // Tracked in both branches, just before the dialog appears.
      Cleflytics.getInstance().track("view_enable_touch_id_action", null);
      dialog.show();
    }
  }

  /**
   * Used by both the list tap and the RequestToSetFingerprintEvent handler.
   */
  final void showFingerprintSetup() {
    new FingerprintSupportPreferenceAction().perform();
  }

}
