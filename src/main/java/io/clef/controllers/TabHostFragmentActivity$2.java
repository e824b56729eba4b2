package io.clef.controllers;

import android.content.Intent;

import com.squareup.okhttp.Request;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.singletons.User;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedFormEncodingBuilder;

import org.json.JSONObject;

import timber.log.Timber;

class TabHostFragmentActivity$2 extends JSONCallback {
  final TabHostFragmentActivity this$0;

  TabHostFragmentActivity$2(TabHostFragmentActivity activity) {
    this.this$0 = activity;
  }

  @Override
  public final void onJsonSuccess(JSONObject response) {
    // A reply without a device object is left alone. optBoolean gives false when is_active is
    // missing or not a boolean, so such a device also wipes all data.
    JSONObject device = response.optJSONObject("device");
    if (device != null && !device.optBoolean("is_active")) {
      User.INSTANCE.clearAllData(this.this$0.getApplicationContext());
      Intent intent = new Intent("android.intent.action.MAIN");
      intent.setClass(this.this$0.getApplicationContext(), ClefActivity.class);
      intent.setFlags(335544320);
      intent.putExtra("CLEARED_INFO", true);
      // The launching mark set here is cleared again in TrackedActivity.onStart.
      ClefApplication.markLaunching();
      this.this$0.startActivity(intent);
      this.this$0.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

  }

  @Override
  public final void onFailure(Request request, SignedFormEncodingBuilder body, Exception exception) {
    Timber.i(exception, "Failed to check the device status.", new Object[0]);
  }
}
