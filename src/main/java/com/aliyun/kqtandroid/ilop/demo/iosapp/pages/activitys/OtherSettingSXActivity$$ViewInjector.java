/*
 * Binds the activity's toolbar, title, back button, right-hand label and list view from a layout
 * source into its fields, and routes back-button clicks to the activity's click handler. inject
 * must run after the layout is set so that each required id can be found. reset clears the same
 * five fields so the activity no longer holds the views.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class OtherSettingSXActivity$$ViewInjector<T extends OtherSettingSXActivity> implements ButterKnife.Injector<T>  {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    // The description string is what the finder reports if this id is missing, and it also names
    // the click method bound below.
    view = finder.findRequiredView(source, R.id.drawableLeft, "field 'drawableLeft' and method 'onViewClicked'");
    target.drawableLeft = finder.castView(view, R.id.drawableLeft, "field 'drawableLeft'");
    // A debouncing listener, so taps in quick succession are collapsed before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.drawableRight, "field 'drawableRight'");
    target.drawableRight = finder.castView(view, R.id.drawableRight, "field 'drawableRight'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.drawableLeft = null;
    target.title = null;
    target.drawableRight = null;
    target.recyclerView = null;
  }
}
