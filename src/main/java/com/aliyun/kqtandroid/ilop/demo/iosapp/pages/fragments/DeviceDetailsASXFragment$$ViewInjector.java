/*
 * Binds the fragment's RecyclerView and TextBanner fields to their layout views in inject, and
 * sets both references back to null in reset.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.aliyun.kqtandroid.demo.R;

import me.haowen.textbanner.TextBanner;

public class DeviceDetailsASXFragment$$ViewInjector<T extends DeviceDetailsASXFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks the id, so both
    // views must exist in the inflated layout.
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
