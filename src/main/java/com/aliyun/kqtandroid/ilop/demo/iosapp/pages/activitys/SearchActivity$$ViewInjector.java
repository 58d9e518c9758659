/*
 * Binds the search screen's views into a SearchActivity and detaches them again. inject looks up
 * each required view by resource id through the finder, casts it to the type of the target field
 * and stores it. It then wires the back button's clicks to onViewClicked. reset nulls the same
 * nine fields, so inject must run before the activity reads any of them.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox.ClearEditText;

public class SearchActivity$$ViewInjector<T extends SearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted description
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.tv_toolbar, "field 'tvToolbar'");
    target.tvToolbar = finder.castView(view, R.id.tv_toolbar, "field 'tvToolbar'");
    view = finder.findRequiredView(source, R.id.edit_search_input, "field 'mEditSearchInput'");
    target.mEditSearchInput = finder.castView(view, R.id.edit_search_input, "field 'mEditSearchInput'");
    view = finder.findRequiredView(source, R.id.recycler_fuzzy_search_list, "field 'mRecyclerSearch'");
    target.mRecyclerSearch = finder.castView(view, R.id.recycler_fuzzy_search_list, "field 'mRecyclerSearch'");
    view = finder.findRequiredView(source, R.id.layout_fuzzy_search, "field 'mLayoutFuzzySearch'");
    target.mLayoutFuzzySearch = finder.castView(view, R.id.layout_fuzzy_search, "field 'mLayoutFuzzySearch'");
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'btCancel'");
    target.btCancel = finder.castView(view, R.id.bt_cancel, "field 'btCancel'");
    // Both focus-holder fields are declared as plain View, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_holder_for_focus, "field 'mViewHolder'");
    target.mViewHolder = view;
    view = finder.findRequiredView(source, R.id.view_holder_for_focus1, "field 'mViewHolder1'");
    target.mViewHolder1 = view;
    view = finder.findRequiredView(source, R.id.recycler_all_list, "field 'rvDevices'");
    target.rvDevices = finder.castView(view, R.id.recycler_all_list, "field 'rvDevices'");
    view = finder.findRequiredView(source, R.id.layout_all, "field 'layoutAll'");
    target.layoutAll = finder.castView(view, R.id.layout_all, "field 'layoutAll'");
    // The back button is not stored in a field. DebouncingOnClickListener drops rapid repeat
    // clicks before doClick runs.
    view = finder.findRequiredView(source, R.id.ib_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared. The click listener set on the back button in inject
   * stays attached.
   */
  @Override public void reset(T target) {
    target.tvToolbar = null;
    target.mEditSearchInput = null;
    target.mRecyclerSearch = null;
    target.mLayoutFuzzySearch = null;
    target.btCancel = null;
    target.mViewHolder = null;
    target.mViewHolder1 = null;
    target.rvDevices = null;
    target.layoutAll = null;
  }
}
