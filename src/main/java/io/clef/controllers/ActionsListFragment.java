package io.clef.controllers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.events.ShowPlayStoreEvent;
import io.clef.events.ShowSupportEmailEvent;
import io.clef.models.Action;
import io.clef.models.ReviewAppAction;
import io.clef.models.Signature;
import io.clef.models.SuggestedSitesTappableAction;
import io.clef.models.TappableAction;
import io.clef.services.DataManager;
import io.clef.tasks.JSONCallback;
import io.clef.views.AppBar;
import io.clef.views.CircularIconView;
import io.clef.views.DividerItemDecoration;
import io.clef.views.RoundedButton;
import io.clef.views.SpaceItemDecoration;
import io.clef.views.TimerControlsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdeferred.Promise;

import timber.log.Timber;

/**
 * The activity log: the user's actions, newest first, with confirm and reject buttons on those
 * that wait for an answer. Stored actions show at once; the server's list replaces them when it
 * arrives. With a loginId only that mobile login's actions are shown, without the extra rows.
 */
public class ActionsListFragment extends BaseUnlockedFragment {
  /** As many actions as Action.getPendingActions reads from storage. */
  static final int LIMIT = 25;
  /** View type of the rows that are not actions of the user; DividerItemDecoration skips it. */
  static final int TYPE_ACTION = 1;
  static final int TYPE_EXTRA = 3;

  public boolean showAppBar = true;
  public boolean showTimerControls = true;
  public String loginId;

  RecyclerView listView;
  TextView emptyText;
  final ActionsAdapter adapter = new ActionsAdapter();
  /** Actions whose confirm or reject request is under way; their buttons do nothing. */
  final Set<Action> busy = new HashSet<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    eventBus.register(this);
  }

  @Override
  public void onDestroy() {
    eventBus.unregister(this);
    super.onDestroy();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_actions_list, container, false);
    Context context = getActivity();

    AppBar appBar = (AppBar) view.findViewById(R.id.actions_app_bar);
    appBar.setText("Activity");
    appBar.setVisibility(showAppBar ? View.VISIBLE : View.GONE);

    // The timer row needs handlers; only an activity that answers both can have it shown.
    TimerControlsView timerControls = (TimerControlsView) view.findViewById(R.id.actions_timer_controls);
    boolean timerHandled = getActivity() instanceof TimerControlsView.LogoutHandler
        && getActivity() instanceof TimerControlsView.ToggleHandler;
    if (showTimerControls && timerHandled) {
      timerControls.logoutHandler = (TimerControlsView.LogoutHandler) getActivity();
      timerControls.toggleHandler = (TimerControlsView.ToggleHandler) getActivity();
    } else {
      timerControls.setVisibility(View.GONE);
    }

    emptyText = (TextView) view.findViewById(R.id.actions_empty_text);
    listView = (RecyclerView) view.findViewById(R.id.actions_list);
    listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    listView.addItemDecoration(new SpaceItemDecoration((int) ClefApplication.dpToPixels(context, 8), (byte) 1));
    // The timeline line runs through the middle of the 48dp icons, which sit 16dp from the left.
    DividerItemDecoration timeline = new DividerItemDecoration(context);
    timeline.leftOffset = (int) ClefApplication.dpToPixels(context, 39);
    listView.addItemDecoration(timeline);
    listView.setAdapter(adapter);

    if (loginId == null) {
      showActions(Action.getPendingActions());
    }
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    fetchActions();
  }

  /**
   * Fetches the actions from the server, stores them and shows them; the stored ones stay shown
   * when the server can't be reached.
   */
  void fetchActions() {
    Action.Fetcher fetcher = new Action.Fetcher(dataManager);
    fetcher.limit = LIMIT;
    fetcher.loginId = loginId;
    try {
      fetcher.clefId = dataManager.readSecureValue("uuid");
    } catch (DataManager.DataNotFoundException e) {
      Timber.i(e, "No user id stored; no pending action can be matched to this account.");
    }
    fetcher.fetch().done(actions -> {
      store(actions);
      if (getView() != null) {
        showActions(actions);
      }
    }).fail(error -> {
      if (getActivity() != null) {
        JSONCallback.showError(getActivity(), error);
      }
    });
  }

  /** Saves the actions with their signatures, so the stored log shows what the server said. */
  static void store(List<Action> actions) {
    for (Action action : actions) {
      action.save();
      if (action.payload != null) {
        for (Signature signature : action.payload.getSignatures()) {
          signature.save();
        }
      }
    }
  }

  /**
   * Shows the actions newest first; without a loginId the review prompt (when due) leads and the
   * suggested-sites row closes the list.
   */
  void showActions(List<Action> actions) {
    List<Action> rows = new ArrayList<>();
    for (Action action : actions) {
      if (action.isShownInList()) rows.add(action);
    }
    Collections.sort(rows, (a, b) -> b.getCreatedAt().compareTo(a.getCreatedAt()));

    if (loginId == null) {
      ReviewAppAction review = new ReviewAppAction();
      if (review.isShownInList()) rows.add(0, review);
      rows.add(new SuggestedSitesTappableAction());
    }
    adapter.actions = rows;
    adapter.notifyDataSetChanged();
    emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
  }

  void confirm(Action action) {
    answer(action, action.confirm(dataManager));
  }

  void reject(Action action) {
    answer(action, action.deny(dataManager));
  }

  /**
   * Keeps the action's buttons disabled until its request settles, then shows the outcome. The
   * review prompt leaves the list once answered.
   */
  private void answer(final Action action, Promise<?, Exception, Void> request) {
    busy.add(action);
    adapter.notifyDataSetChanged();
    request.done(result -> {
      busy.remove(action);
      if (action instanceof ReviewAppAction) {
        adapter.actions.remove(action);
      }
      adapter.notifyDataSetChanged();
    }).fail(error -> {
      busy.remove(action);
      adapter.notifyDataSetChanged();
      if (getActivity() != null) {
        JSONCallback.showError(getActivity(), error);
      }
    });
  }

  /** The review prompt's "yes": the app's page in the store. */
  public void onEvent(ShowPlayStoreEvent event) {
    open(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
  }

  /** The review prompt's "no": a mail to support. */
  public void onEvent(ShowSupportEmailEvent event) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@vendor.example"));
    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
    open(intent);
  }

  private void open(Intent intent) {
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Timber.i(e, "Nothing on this device opens %s", intent.getData());
    }
  }

  class ActionsAdapter extends RecyclerView.Adapter<ActionViewHolder> {
    List<Action> actions = new ArrayList<>();

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action, parent, false));
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
      holder.bind(actions.get(position));
    }

    @Override
    public int getItemCount() {
      return actions.size();
    }

    @Override
    public int getItemViewType(int position) {
      return isExtra(actions.get(position)) ? TYPE_EXTRA : TYPE_ACTION;
    }
  }

  /** The rows this list adds itself: the review prompt and the suggested-sites row. */
  static boolean isExtra(Action action) {
    return action instanceof TappableAction || action instanceof ReviewAppAction;
  }

  class ActionViewHolder extends RecyclerView.ViewHolder {
    final CircularIconView icon;
    final TextView title;
    final TextView description;
    final TextView date;
    final View buttons;
    final RoundedButton confirmButton;
    final RoundedButton rejectButton;
    Action action;

    ActionViewHolder(View view) {
      super(view);
      icon = (CircularIconView) view.findViewById(R.id.action_icon);
      title = (TextView) view.findViewById(R.id.action_title);
      description = (TextView) view.findViewById(R.id.action_description);
      date = (TextView) view.findViewById(R.id.action_date);
      buttons = view.findViewById(R.id.action_buttons);
      confirmButton = (RoundedButton) view.findViewById(R.id.action_confirm_button);
      rejectButton = (RoundedButton) view.findViewById(R.id.action_reject_button);

      view.setOnClickListener(v -> {
        if (action.isResolvable()) action.onSelected(getActivity());
      });
      confirmButton.setOnClickListener(v -> {
        if (!busy.contains(action)) confirm(action);
      });
      rejectButton.setOnClickListener(v -> {
        if (!busy.contains(action)) reject(action);
      });
    }

    void bind(Action action) {
      this.action = action;
      Context context = itemView.getContext();
      action.display(context, icon);

      String titleText = action.getTitle();
      title.setText(titleText);
      title.setVisibility(titleText.isEmpty() ? View.GONE : View.VISIBLE);
      description.setText(action.getDescription());

      date.setText(DateUtils.getRelativeTimeSpanString(action.getCreatedAt().getTime()));
      date.setVisibility(isExtra(action) ? View.GONE : View.VISIBLE);

      boolean waiting = action.isConfirmable() && !action.isHandled();
      buttons.setVisibility(waiting ? View.VISIBLE : View.GONE);
      if (waiting) {
        action.styleConfirmButton(context, confirmButton);
        action.styleRejectButton(context, rejectButton);
        // RoundedButton fires on every tap, so the click listeners check busy themselves.
        float alpha = busy.contains(action) ? 0.5f : 1f;
        confirmButton.setAlpha(alpha);
        rejectButton.setAlpha(alpha);
      }
    }
  }
}
