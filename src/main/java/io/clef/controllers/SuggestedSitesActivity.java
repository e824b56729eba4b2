/*
 * Shows a list of suggested sites taken from SuggestedSitesManager. If the feed fails, it falls
 * back to the manager's cached items. An adapter observer switches between the list and an
 * empty-state text as items arrive. Tapping a site sends an analytics event and opens a dialog
 * with its icon, description and a bold link. Leaving by back or by the back button calls
 * markLaunching.
 */
package io.clef.controllers;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.managers.SuggestedSitesManager;
import io.clef.models.Application;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.DividerItemDecoration;
import org.lucasr.twowayview.widget.TwoWayView;

import rx.functions.Action1;

public class SuggestedSitesActivity extends BaseUnlockedActivity {
    TwoWayView suggestedSitesList;
    TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_sites);
        ButterKnife.inject(this);
        usesEventBus = false;

        final SuggestedSitesAdapter adapter = new SuggestedSitesAdapter(this);
        suggestedSitesList.setAdapter(adapter);

        // Each emitted list is appended to the items already shown, not put in their place.
        SuggestedSitesManager.peekInstance().subject.subscribe(
                new Action1<List<Application>>() {
                    @Override
                    public final void call(List<Application> applications) {
                        adapter.sites.addAll(applications);
                        // notifyChanged on the adapter's observable reaches the observer
                        // registered below, which updates the empty view.
                        adapter.mObservable.notifyChanged();
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public final void call(Throwable throwable) {
                        // Fall back to the default sites.
                        adapter.sites.addAll(SuggestedSitesManager.peekInstance().cachedItems);
                        adapter.mObservable.notifyChanged();
                    }
                });

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public final void onChanged() {
                updateEmptyView(adapter);
            }
        });

        // This direct call sets the first visibility, and also covers items added before the
        // observer was registered, for example if the subject emits during subscribe.
        updateEmptyView(adapter);

        ItemClickSupport.addTo(suggestedSitesList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // position indexes the adapter's sites list, the same list onBindViewHolder reads.
                final Application app = adapter.sites.get(position);
                Properties properties = new Properties();
                properties.put("Name", app.name);
                properties.put("id", app.id);
                properties.put("Url", app.url);
                analytics.track("Tapped a Suggested Site", properties);

                // No parent is given because the dialog, not the activity layout, will host this
                // view.
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_suggested_site, null);
                DialogViewHolder holder = new DialogViewHolder(dialogView);
                Picasso.with(SuggestedSitesActivity.this)
                        .load(app.iconUrl)
                        .into(holder.imageView, null);
                holder.titleText.setText(app.name);
                holder.descriptionText.setText(app.description);

                // Show the site's url in bold between the prefix and suffix texts.
                SpannableString ss = new SpannableString(getString(R.string.suggested_site_visit_prefix) + app.url + getString(R.string.suggested_site_visit_suffix));
                // The bold span starts after the prefix and covers the url's length, end
                // exclusive. For example, a 6-character prefix and an 11-character url make
                // characters 6 to 16 bold.
                ss.setSpan(new StyleSpan(Typeface.BOLD),
                        getString(R.string.suggested_site_visit_prefix).length(),
                        getString(R.string.suggested_site_visit_prefix).length() + app.url.length(),
                        0);
                holder.subdescriptionText.setText(ss, TextView.BufferType.SPANNABLE);

                // The second customView argument wraps the content in a scroll view, so a long
                // description stays reachable.
                new MaterialDialog.Builder(SuggestedSitesActivity.this)
                        .customView(holder.rootView, true)
                        .neutralText("Okay")
                        .show();
            }
        });

        Drawable divider = getResources().getDrawable(R.drawable.suggested_sites_divider);
        suggestedSitesList.addItemDecoration(new DividerItemDecoration(divider));
        analytics.track("Viewed Suggested Sites Screen", null);
    }

    /**
     * Exactly one of the empty text and the list is visible at a time, decided by whether the
     * adapter has any items.
     */
    public final void updateEmptyView(RecyclerView.Adapter adapter) {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            suggestedSitesList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            suggestedSitesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        ClefApplication.markLaunching();
        super.onBackPressed();
    }

    /**
     * onBackButtonPress calls markLaunching like onBackPressed, but closes with finish instead of
     * the default back handling.
     */
    void onBackButtonPress(View v) {
        ClefApplication.markLaunching();
        finish();
    }

    /**
     * Plain holder for the one-off dialog view, not a RecyclerView holder. rootView is kept so the
     * whole inflated view can be given to the dialog.
     */
    public static class DialogViewHolder {
        ImageView imageView;
        TextView titleText;
        TextView descriptionText;
        TextView subdescriptionText;

        View rootView;

        public DialogViewHolder(View view) {
            ButterKnife.inject(this, view);
            this.rootView = view;
        }
    }

    /**
     * Holds the injected views of one list row so onBindViewHolder can fill them without looking
     * them up again.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleText;
        TextView descriptionText;

        public SimpleViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    /**
     * The activity changes sites directly and then notifies, so getItemCount always reflects the
     * list as it stands. There is a single view type, always bound to SimpleViewHolder.
     */
    public static class SuggestedSitesAdapter extends RecyclerView.Adapter {
        private final Context context;
        private List<Application> sites;

        public SuggestedSitesAdapter(Context context) {
            this.context = context;
            sites = new ArrayList<>();
        }

        @Override
        public final int getItemCount() {
            return sites.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed with attachToRoot false, so the row's layout params apply
            // without adding it to the parent here.
            View view = LayoutInflater.from(context).inflate(R.layout.item_suggested_site, parent, false);
            return new SimpleViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SimpleViewHolder holder = (SimpleViewHolder) viewHolder;
            Application application = sites.get(position);
            // Picasso loads the icon asynchronously into the row's image view, with no callback.
            Picasso.with(context)
                    .load(application.iconUrl)
                    .into(holder.imageView, null);
            holder.titleText.setText(application.name);
            holder.descriptionText.setText(application.description);
        }
    }
}
