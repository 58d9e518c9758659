/*
 * Binds the RecyclerView with id rlv_message into MessageCenterBFragment's rlvMessage field in
 * inject, failing with the given description if it is absent, and clears the field again in reset.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.aliyun.kqtandroid.demo.R;

public class MessageCenterBFragment$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MessageCenterBFragment>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_message, "field 'rlvMessage'");
    target.rlvMessage =
        finder.castView(view, R.id.rlv_message, "field 'rlvMessage'");
  }

  @Override public void reset(T target) {
    target.rlvMessage = null;
  }
}
