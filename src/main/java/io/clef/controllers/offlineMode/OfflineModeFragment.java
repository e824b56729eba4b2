/*
 * Hosts the three-page offline flow: a walkthrough, the signed QR codes and a logout reminder.
 * formBuilder must be assigned after newInstance and before onCreateView. That method tags it with
 * type=offline, sorts it and passes it to the pager adapter, and the adapter hands it to the QR
 * page. The shared next button advances one page at a time and posts DismissOfflineModeEvent on
 * the default bus from the last page. A page listener restyles the button when the last page is
 * reached.
 */
package io.clef.controllers.offlineMode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import io.clef.R;
import io.clef.controllers.BaseUnlockedFragment;
import io.clef.events.DismissOfflineModeEvent;
import io.clef.tasks.SignedFormEncodingBuilder;

public class OfflineModeFragment extends BaseUnlockedFragment {

    ViewPager pager;
    Button nextButton;
    /**
     * Must be set before onCreateView, which calls it at once and throws on null.
     */
    public SignedFormEncodingBuilder formBuilder;
    public OfflineModePagerAdapter pagerAdapter;

    /**
     * Takes no arguments; callers assign formBuilder afterward.
     */
    public static OfflineModeFragment newInstance() {
        return new OfflineModeFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_offline_mode = getActivity().getLayoutInflater().inflate(R.layout.fragment_offline_mode, container, false);
        ButterKnife.inject(this, fragment_offline_mode);
        // The type parameter is added before sorting, so it takes its sorted place before the QR
        // page signs the form.
        formBuilder.putParam("type", "offline").sort();
        pagerAdapter = new OfflineModePagerAdapter(getChildFragmentManager(), formBuilder);
        pager.setAdapter(pagerAdapter);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // With 3 pages the last index is 2. Item 0 moves to 1, 1 moves to 2, and at 2 the
                // flow asks to be dismissed.
                int item = pager.getCurrentItem();
                if (item < 2) {
                    pager.setCurrentItem(item + 1);
                } else {
                    EventBus.getDefault().post(new DismissOfflineModeEvent());
                }
            }
        });
        //in order to modify the behavior of the nextbutton we need to monitor when the user is on the last page (page 2)
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // onPageSelected is not called for the page shown first, so page 0 keeps the
                // layout's button style until a swipe or tap.
                if (position == 2) {
                    // if we're on the last page, change the next button's background and text
                    nextButton.setBackgroundResource(R.drawable.offline_green_selector);
                    nextButton.setText(getActivity().getString(R.string.ok_next_button));
                } else {
                    // otherwise restore the regular next button background and text
                    nextButton.setBackgroundResource(R.drawable.offline_next_button_selector);
                    nextButton.setText(getActivity().getString(R.string.next_button));
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

        return fragment_offline_mode;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @Override public void onStart() {
        super.onStart();
    }

}
