/*
 * Binds SceneMainActivity's views from its inflated layout: inject finds three required views by
 * id and stores them in the activity's fields, then gives bt_changj and bt_zdh click listeners
 * that both forward to onViewClicked, which tells them apart by id. reset clears the three view
 * fields. inject has to run after the layout is set, because findRequiredView throws when an id is
 * absent.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class SceneMainActivity$$ViewInjector<T extends SceneMainActivity> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    view = finder.findRequiredView(source, R.id.mydevice_viewpaper, "field 'mydeviceViewpaper'");
    target.mydeviceViewpaper = finder.castView(view, R.id.mydevice_viewpaper, "field 'mydeviceViewpaper'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.bt_changj, "method 'onViewClicked'");
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick burst of taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_zdh, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.mydeviceViewpaper = null;
    target.drawerLayout = null;
  }
}
