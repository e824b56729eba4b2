package io.clef.controllers;

import com.squareup.okhttp.Request;

import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedFormEncodingBuilder;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Result of the push-token upload. Both outcomes are only logged, with no retry and no effect on
 * the screen.
 */
class TabHostFragmentActivity$1$1 extends JSONCallback {
  final TabHostFragmentActivity$1 outer;

  TabHostFragmentActivity$1$1(TabHostFragmentActivity$1 handler) {
    this.outer = handler;
  }

  @Override
  public final void onJsonSuccess(JSONObject response) {
    Timber.d("Registered with GCM.", new Object[0]);
  }

  @Override
  public final void onFailure(Request request, SignedFormEncodingBuilder body, Exception exception) {
    Timber.i(exception, "Failed to register with GCM.", new Object[0]);
  }
}
