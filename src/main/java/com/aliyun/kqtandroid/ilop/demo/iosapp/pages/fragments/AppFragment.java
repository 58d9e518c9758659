/*
 * Shows one of eight guide images, picked by the index passed at construction.
 * AppFragment$$ViewInjector fills the fields; initView gathers them in order into imageViews and
 * makes the one at index visible.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.view.View;
import android.widget.ImageView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends BaseFragment {

    ImageView ivGuide1;
    ImageView ivGuide2;
    ImageView ivGuide3;
    ImageView ivGuide4;
    ImageView ivGuide5;
    ImageView ivGuide6;
    ImageView ivGuide7;
    ImageView ivGuide8;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Zero-based guide position: 0 selects ivGuide1 and 7 selects ivGuide8. The no-argument
     * constructor leaves it at 0.
     */
    public int index = 0;

    public AppFragment() {

    }

    public AppFragment(int index) {
        this.index = index;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_app;
    }

    @Override
    protected void initView() {
        imageViews.add(ivGuide1);
        imageViews.add(ivGuide2);
        imageViews.add(ivGuide3);
        imageViews.add(ivGuide4);
        imageViews.add(ivGuide5);
        imageViews.add(ivGuide6);
        imageViews.add(ivGuide7);
        imageViews.add(ivGuide8);
        // The list follows field order, so index 2 reveals ivGuide3. An index of 8 or more makes
        // no image visible.
        if(index < 8 ) {
            imageViews.get(index).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }
}
