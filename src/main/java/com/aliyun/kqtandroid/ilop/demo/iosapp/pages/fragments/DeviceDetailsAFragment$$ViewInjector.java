/*
 * Binds the rv RecyclerView and the textBanner TextBanner of a DeviceDetailsAFragment layout to
 * the fragment's fields. inject throws if either id is missing or of another type, and reset nulls
 * both so the fragment drops the views once they are unbound.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.aliyun.kqtandroid.demo.R;

import me.haowen.textbanner.TextBanner;

public class DeviceDetailsAFragment$$ViewInjector<T extends DeviceDetailsAFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = (RecyclerView) finder.castView(view, R.id.rv, "field 'rv'");
    view = (View) finder.findRequiredView(source, R.id.textBanner, "field 'textBanner'");
    target.textBanner = (TextBanner) finder.castView(view, R.id.textBanner, "field 'textBanner'");
  }

  @Override public void reset(T target) {
    target.rv = null;
    target.textBanner = null;
  }
}
