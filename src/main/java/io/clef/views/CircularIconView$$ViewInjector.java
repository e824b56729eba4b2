package io.clef.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import io.clef.R;

/**
 * Binds outline_view, background_view, imageview and checkmark_icon. reset clears the same four
 * fields.
 */
public class CircularIconView$$ViewInjector<T extends CircularIconView> implements ButterKnife.Injector<T> {
  public void reset(T target) {
    target.outline = null;
    target.background = null;
    target.imageView = null;
    target.checkmarkView = null;
  }

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.outline_view, "field 'outline'");
    target.outline = (ImageView) ButterKnife.Finder.uncheckedCastView(view);
    view = (View) finder.findRequiredView(source, R.id.background_view, "field 'background'");
    target.background = (ImageView) ButterKnife.Finder.uncheckedCastView(view);
    view = (View) finder.findRequiredView(source, R.id.imageview, "field 'imageView'");
    target.imageView = (ImageView) ButterKnife.Finder.uncheckedCastView(view);
    view = (View) finder.findRequiredView(source, R.id.checkmark_icon, "field 'checkmarkView'");
    target.checkmarkView = (ImageView) ButterKnife.Finder.uncheckedCastView(view);
  }
}
