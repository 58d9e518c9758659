/*
 * Shows two scene pages in a ViewPager and lets two buttons pick the page. initView puts
 * Scene1Fragment and Scene2Fragment into a FragmentAdapter in that order and opens page 0, and
 * onViewClicked maps bt_changj to page 0 and bt_zdh to page 1. The view fields are filled by the
 * view injector, so initImmersionBar and initView must run after injection or they meet null
 * views.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.Scene1Fragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.Scene2Fragment;

import java.util.ArrayList;
import java.util.List;

public class SceneMainActivity extends BaseActivity{

    TextView tvToolbar;
    ViewPager mydeviceViewpaper;
    LinearLayout drawerLayout;
    Fragment mFragmentA;
    Fragment mFragmentB;
    private List<Fragment> mFragments;
    private FragmentAdapter mFragmentAdapter = null;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Colors the status bar with the primary color and light icons and fits it against
        // tvToolbar, so tvToolbar must already be injected here.
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1f)
                .fullScreen(false)
                .statusBarDarkFont(false,0.2f)
                .init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_main_scene;
    }

    @Override
    protected void initView() {

        // List order fixes the page indexes: mFragmentA is page 0 and mFragmentB page 1, which the
        // ids in onViewClicked depend on.
        mFragments = new ArrayList<Fragment>();
         mFragmentA = new Scene1Fragment();

        mFragmentB = new Scene2Fragment();

        mFragments.add(mFragmentA);
        mFragments.add(mFragmentB);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragments);
        mydeviceViewpaper.setAdapter(mFragmentAdapter);
        mydeviceViewpaper.setCurrentItem(0);
        mydeviceViewpaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initBaseData() {

    }

    // Bound to bt_changj and bt_zdh by the view injector
    public void onViewClicked(View view) {
        // An id other than the two buttons falls through and leaves the page as it is.
        switch (view.getId()) {
            case R.id.bt_changj:
                mydeviceViewpaper.setCurrentItem(0);
                break;
            case R.id.bt_zdh:
                mydeviceViewpaper.setCurrentItem(1);
                break;
        }
    }
}
