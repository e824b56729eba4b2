/*
 * Defines a list entry that asks the user to review the app once they have some history. Both
 * answers record that the prompt was seen, then post an event on the default EventBus so a
 * listener opens either the store page or a support email. isShownInList decides visibility from
 * the registration date, the stored Action row count and that seen flag. display and the two style
 * methods set up the icon and buttons. confirm and deny resolve their promises at once and never
 * use the DataManager.
 */
package io.clef.models;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.events.ShowPlayStoreEvent;
import io.clef.events.ShowSupportEmailEvent;
import io.clef.services.DataManager;
import io.clef.singletons.User;
import io.clef.views.CircularIconView;
import io.clef.views.RoundedButton;

import java.util.Calendar;
import java.util.Date;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class ReviewAppAction extends Action {
  public ReviewAppAction() {
    super();
    // Stamps the construction time into the inherited createdAt field.
    createdAt = new Date();
  }

  /**
   * These four fixed flags hold whatever the user answers: the prompt can be confirmed but is
   * never signed by the user, denied or actionable.
   */
  @Override
  public final boolean isConfirmable() {
    return true;
  }

  @Override
  public final boolean isSignedByUser() {
    return false;
  }

  @Override
  public final boolean isDenied() {
    return false;
  }

  @Override
  public final boolean isActionable() {
    return false;
  }

  @Override
  public final void styleConfirmButton(Context context, RoundedButton button) {
    button.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_accept));
    button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_circle_green));
    // Text is cleared so the button shows only the accept icon on its green circle; the reject
    // button below does the same with red.
    button.setText("");

  }

  @Override
  public final void styleRejectButton(Context context, RoundedButton button) {
    button.setImageDrawable(context.getResources().getDrawable(
            R.drawable.ic_action_close));
    button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_circle_red));
    button.setText("");
  }

  @Override
  public final boolean isShownInList() {
    // Calendar.setTime needs a real Date here, so the user must have a registration date before
    // the list asks about this entry.
    Date registeredAt = User.getRegisteredAt();

    Calendar cal = Calendar.getInstance();
    cal.setTime(registeredAt);

    // don't ask until it's been 4 days
    cal.add(Calendar.DAY_OF_YEAR, 4);
    // True only once the current time is past registration plus four days; e.g. registered on day
    // 1 at 12:00 gives a threshold of day 5 at 12:00, so day 5 at 11:00 is still false.
    boolean fourDaysPassed = cal.before(Calendar.getInstance());

    // All three must hold: not yet seen, more than ten Action rows stored (exactly ten is not
    // enough), and four days passed. The seen check comes first, so once it is set the count query
    // is skipped.
    return !User.hasSeenReviewPrompt() && new Select().count().from(Action.class).count() > 10L && fourDaysPassed;
  }

  @Override
  public final void display(Context context, CircularIconView circularIconView) {
    // Loads the star icon scaled to the icon view's width on both sides, center-cropped, with no
    // load callback.
    Picasso.with(context)
            .load(R.drawable.ic_action_stars)
            .resizeDimen(R.dimen.circularIconView_width, R.dimen.circularIconView_width)
            .centerCrop()
            .into(circularIconView.getImageView(), null);

    circularIconView.setBackgroundColor(getBackgroundColor());
    circularIconView.setOutline(false);
    circularIconView.setCheckmarkStyle(3);
  }

  @Override
  public final int getBackgroundColor() {
    return ClefApplication.getInstance().getResources().getColor(R.color.review_picture_color);
  }

  @Override
  public final String getTitle() {
    return "Love using Clef?";
  }

  @Override
  public final String getDescription() {
    return "Tell us how we're doing by choosing an option below.";
  }

  @Override
  public final Promise<Action, Exception, Void> deny(DataManager dataManager) {
    DeferredObject<Action, Exception, Void> deferredObject = new DeferredObject<Action, Exception, Void>();

    // Marked before the event is posted, so isShownInList returns false from now on whichever
    // button was pressed.
    User.markReviewPromptSeen();

    EventBus.getDefault().post(new ShowSupportEmailEvent());

    // Resolves at once with this action; nothing is sent to a server.
    deferredObject.resolve(this);
    return deferredObject;
  }

  @Override
  public Promise<Signature, Exception, Void> confirm(DataManager dataManager) {
    DeferredObject<Signature, Exception, Void> deferredObject = new DeferredObject<Signature, Exception, Void>();

    User.markReviewPromptSeen();

    EventBus.getDefault().post(new ShowPlayStoreEvent());

    // Resolves with null, not a Signature, so callers of confirm must accept a null result for
    // this action.
    deferredObject.resolve(null);
    return deferredObject;
  }
}
