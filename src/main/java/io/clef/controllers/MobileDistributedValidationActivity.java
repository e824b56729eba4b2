package io.clef.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raizlabs.android.dbflow.sql.language.ColumnAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.events.ActionConfirmationEvent;
import io.clef.models.MobileLogin;

/**
 * Shows the actions list for the most recent mobile login
 * and opens the confirmation redirect once actions are confirmed
 */
public class MobileDistributedValidationActivity extends BaseUnlockedActivity {
  @InjectView(R.id.actions_list_container) FrameLayout actionsListContainer;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mobile_distributed_validation);
    ButterKnife.inject(this);

    // Uses the MobileLogin picked by ordering on createdAt; with none stored the fragment gets no
    // loginId.
    MobileLogin mobileLogin = new Select().from(MobileLogin.class)
        .orderBy(OrderBy.columns(ColumnAlias.column("createdAt")).descending()).querySingle();

    final ActionsListFragment frag = new ActionsListFragment();
    // Both flags are set before the fragment is added, so it is shown without an app bar or timer
    // controls.
    frag.showAppBar = false;
    frag.showTimerControls = false;

    if (mobileLogin != null) {
      frag.loginId = mobileLogin.loginId;
    }

    // Places the fragment into actions_list_container.
    getSupportFragmentManager().beginTransaction()
        .add(R.id.actions_list_container, frag)
        .commit();
  }

  /**
   * Called once the selected actions are confirmed
   * @param event The redirect event
   */
  public void onEvent(ActionConfirmationEvent event) {
    // Go to a different URL
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/confirm/redirect")));
  }

  @Override
  public void finish() {
    // Set before super.finish() so the flag is already in place when this activity's pause and
    // teardown run.
    ClefApplication.markLaunching();
    super.finish();
  }
}
