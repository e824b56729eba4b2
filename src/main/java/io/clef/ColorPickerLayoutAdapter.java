/*
 * Feeds a list of color-picker buttons, one per WaveCustomization, and keeps their selection
 * states in sync through an EventBus. The constructor fills the list from
 * WaveCustomizationManager's subject, falling back to cached items on error, and takes the
 * initially selected id from the user's saved customization. Binding paints each button's
 * background layers with the item's color and sets its locked and selected states. A tap posts a
 * ColorPickerEvent, and each attached view holder's listener compares the event's customization
 * with its own to set or clear its selection.
 */
package io.clef;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.segment.analytics.Properties;

import de.greenrobot.event.EventBus;

import io.clef.events.WaveColorSelectedEvent;
import io.clef.managers.WaveCustomizationManager;
import io.clef.models.WaveCustomization;
import io.clef.singletons.User;
import io.clef.util.Cleflytics;
import io.clef.util.WaveColor;
import io.clef.views.ColorPickerButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.lucasr.twowayview.widget.TwoWayView;

import rx.functions.Action1;

public class ColorPickerLayoutAdapter extends RecyclerView.Adapter {
  private final List<WaveCustomization> customizations;

  private final Context context;

  private final TwoWayView listView;

  /**
   * Id of the customization shown as selected when a row is bound; set once in the constructor
   * from the saved customization, or 1 if none is saved.
   */
  private int selectedId;

  EventBus eventBus;

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
    View itemView = LayoutInflater.from(context).inflate(R.layout.color_picker_button, viewGroup, false);
    return new SimpleViewHolder(itemView, eventBus);
  }

  @Override
  public final int getItemCount(){
    return customizations.size();
  }
  
  @Override
  public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
    final WaveCustomization customization = customizations.get(position);
    WaveColor waveColor = customization.color;

    ColorPickerButton button = viewHolder.colorButton;
    viewHolder.customization = customization;

    // A recycled button may still show the states of its previous item, so both are set either
    // way here. A click changes the selected state later through ColorPickerEvent.
    if(customization.id == selectedId) {
      button.setSelectedColor(true);
      button.setSelected(true);
    } else {
      button.setSelectedColor(false);
      button.setSelected(false);
    }
    
    if(!customization.isUnlocked()) {
    	button.setLocked(true);
    } else {
    	button.setLocked(false);
    }

    StateListDrawable stateListDrawable = (StateListDrawable)button.getBackground();
    DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState)stateListDrawable.getConstantState();
    // getChildren can return an array with trailing null slots, so the nulls are removed before
    // the cast below.
    List<Drawable> drawableList = new ArrayList<Drawable>(Arrays.asList(drawableContainerState.getChildren()));
    drawableList.removeAll(Collections.singleton(null));

    for(Drawable drawable : drawableList){
        // Always a layer for color picker buttons
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        // mutate() keeps the color change from spreading to other drawables built from the same
        // resource state.
        GradientDrawable gradient = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.colorPickerButton).mutate();
        waveColor.applyToDrawable(gradient);
    }

    viewHolder.colorButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The tap is tracked first, then the event is posted on the adapter's bus, where the
        // attached holders' listeners receive it.
        Properties props = customization.getAnalyticsProperties();
        Cleflytics.getInstance().track("Tapped a Customization", props);
      	eventBus.post(new ColorPickerEvent(customization));
      }
    });
  }
  
  public ColorPickerLayoutAdapter(Context context, TwoWayView listView, EventBus eventBus){
    this.context = context;
    customizations = new ArrayList<>();
    // The second action takes a Throwable, so on error the adapter falls back to
    // the cached customizations.
    WaveCustomizationManager.getInstance().subject.subscribe(new Action1<List<WaveCustomization>>() {
      @Override
      public void call(List<WaveCustomization> customizations) {
        // Each emission is appended rather than replacing the list, so a second emission adds its
        // items after the first.
        ColorPickerLayoutAdapter.this.customizations.addAll(customizations);
        notifyDataSetChanged();
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        ColorPickerLayoutAdapter.this.customizations.addAll(WaveCustomizationManager.getInstance().cachedItems);
        notifyDataSetChanged();
      }
    });
    this.listView = listView;
    this.eventBus = eventBus;
    // Without a saved customization the selection defaults to id 1; if no item has that id, no
    // button is bound as selected.
    WaveCustomization saved = User.INSTANCE.loadCustomization(this.context);
    if(saved != null) {
      selectedId = saved.id;
    } else {
      selectedId = 1;
    }
  }

    /**
     * Posted when a button is tapped; listeners receiving it select the button whose customization
     * equals the one carried and deselect the others.
     */
    public static class ColorPickerEvent {
        public WaveCustomization customization;
        public ColorPickerEvent(WaveCustomization waveCustomization) {
            customization = waveCustomization;
        }
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
    	ColorPickerButton colorButton;
        WaveCustomization customization;
  		public SimpleViewHolder(View itemView, final EventBus eventBus) {
  			super(itemView);
  			
  			colorButton = (ColorPickerButton)itemView.findViewById(R.id.colorPickerButton);
            
              // The listener itself is the bus subscriber: it registers on attach and unregisters
              // on detach, so only attached buttons react to events, each against the
              // customization last bound to its holder.
              colorButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                  @Override
                  public void onViewAttachedToWindow(View v) {
                      EventBus.getDefault().register(this);
                      eventBus.register(this);
                  }
    
                  @Override
                  public void onViewDetachedFromWindow(View v) {
                      EventBus.getDefault().unregister(this);
                      eventBus.unregister(this);
                  }
    
                  public void onEvent(final ColorPickerEvent event) {
                      if (!event.customization.equals(customization)) {
                          colorButton.setSelected(false);
                      } else {
                          colorButton.setSelected(true);
                      }
                  }

                  // WaveColorSelectedEvent drives the separate selected-color state the same way,
                  // by equality with this holder's customization.
                  public void onEvent(final WaveColorSelectedEvent event) {
                      if (!event.customization.equals(customization)) {
                          colorButton.setSelectedColor(false);
                      } else {
                          colorButton.setSelectedColor(true);
                      }
                  }
              });
  		}
  		
  	}
}
