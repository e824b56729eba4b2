/*
 * Defines a list entry, present in every case, that opens the suggested-sites screen when tapped.
 * Its icon setup matches the review prompt but uses a search icon. As a TappableAction its save
 * does nothing, so it is never written to storage.
 */
package io.clef.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.squareup.picasso.Picasso;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.controllers.SuggestedSitesActivity;
import io.clef.views.CircularIconView;

public class SuggestedSitesTappableAction extends TappableAction {
  @Override
  public final String getDescription() {
    return "Tap here to find more sites to log into with Clef.";
  }

  @Override
  public final boolean exists() {
    return true;
  }

  @Override
  public final void onSelected(Activity activity) {
    Intent intent = new Intent();
    intent.setClass(activity, SuggestedSitesActivity.class);
    ClefApplication.markLaunching();
    activity.startActivity(intent);
  }

  @Override
  public final void display(Context context, CircularIconView circularIconView) {
    // Loads the find icon scaled to the icon view's width on both sides, center-cropped, with no
    // load callback.
    Picasso.with(context)
            .load(R.drawable.ic_action_find)
            .resizeDimen(R.dimen.circularIconView_width, R.dimen.circularIconView_width)
            .centerCrop()
            .into(circularIconView.getImageView(), null);

    circularIconView.setBackgroundColor(getBackgroundColor());
    circularIconView.setOutline(false);
    circularIconView.setCheckmarkStyle(3);
  }

  @Override
  public final int getBackgroundColor() {
    // Reuses the review prompt's color resource, so both entries share one background color.
    return ClefApplication.getInstance().getResources().getColor(R.color.review_picture_color);
  }
}
