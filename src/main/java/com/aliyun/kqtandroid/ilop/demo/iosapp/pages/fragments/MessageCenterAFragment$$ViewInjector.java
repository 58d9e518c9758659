/*
 * Binds the four views of MessageCenterAFragment by id in inject and casts each into the
 * fragment's matching field. The refresh button also gets a debounced click listener that forwards
 * to the fragment's onViewClicked. findRequiredView fails with the given description if an id is
 * missing from the layout. reset sets every bound field back to null so the fragment holds no
 * views after teardown.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;

public class MessageCenterAFragment$$ViewInjector<T extends com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MessageCenterAFragment>
    implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlv_message, "field 'rlvMessage'");
    target.rlvMessage =
        finder.castView(view, R.id.rlv_message, "field 'rlvMessage'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout =
        finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh' and method 'onViewClicked'");
    target.btRefresh =
        finder.castView(view, R.id.bt_refresh, "field 'btRefresh'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_nothing, "field 'rlNothing'");
    target.rlNothing =
        finder.castView(view, R.id.rl_nothing, "field 'rlNothing'");
  }

  @Override public void reset(T target) {
    target.rlvMessage = null;
    target.refreshLayout = null;
    target.btRefresh = null;
    target.rlNothing = null;
  }
}
