/*
 * Shows two fragment pages for one device, switched by a pair of tab buttons above a pager.
 * initView reads the DeviceInfoBean from the launching Intent, hands it to both fragments and
 * fills the pager. Page selections and tab taps both go through changeTab, which keeps index and
 * the button colours in step with the visible page. The right toolbar button forwards a synthetic
 * onActivityResult to the fragment at index, and the left one closes the activity.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainTimeAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainTimeBFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainTimeActivity extends BaseActivity {
    TextView      tvToolbar;
    ImageButton   drawableLeft;
    ImageButton   drawableRight;
    TextView      btGongxiang;
    TextView      btTongzhi;
    ControlScrollViewPager vierPager;

    private DeviceInfoBean       mDeviceInfoBean;
    /**
     * Position of the visible page, 0 or 1; changeTab and onViewClicked compare against it before
     * acting.
     */
    private int                  index          = 0;
    private Bundle               bundleA;
    private Bundle               bundleB;
    private List<Fragment>       mFragments;
    private FragmentAdapter      mFragmentAdapter = null;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_main_time;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        // The launching Intent must carry extras; if getExtras() returns null this line throws
        // before any page is set up.
        mDeviceInfoBean = getIntent().getExtras().getParcelable("DeviceInfoBean");
        mFragments = new ArrayList<>();

        // Each fragment gets its own Bundle holding the same bean, because a fragment keeps the
        // Bundle passed to setArguments as its arguments.
        bundleA = new Bundle();
        bundleB = new Bundle();
        bundleA.putParcelable("DeviceInfoBean", mDeviceInfoBean);
        bundleB.putParcelable("DeviceInfoBean", mDeviceInfoBean);

        MainTimeAFragment timeAFragment = new MainTimeAFragment();
        timeAFragment.setArguments(bundleA);//fragment设置参数
        MainTimeBFragment timeCFragment = new MainTimeBFragment();
        timeCFragment.setArguments(bundleB);//fragment设置参数
        // Insertion order is page order: MainTimeAFragment is page 0 and pairs with btGongxiang,
        // MainTimeBFragment is page 1 and pairs with btTongzhi.
        mFragments.add(timeAFragment);
        mFragments.add(timeCFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        vierPager.setAdapter(mFragmentAdapter);
        // With index still 0, changeTab(0) finds no change and leaves the buttons as they are.
        changeTab(index);
        vierPager.setScanScroll(false);
        vierPager.setCurrentItem(index);
        vierPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes and setCurrentItem calls land here. changeTab returns early when the
                // position equals index, so a tap that already called changeTab is not restyled a
                // second time.
                changeTab(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    protected void initBaseData() {

    }


    /**
     * Updates index and restyles only when the page actually changes. Position 1 makes btGongxiang
     * white and btTongzhi colorPrimary; any other value, including 0, gives the reverse colours
     * and the other pair of backgrounds.
     */
    public void changeTab(int indexs) {
        if (indexs != index) {
            index = indexs;
            if (indexs == 1) {
                btGongxiang.setTextColor(getResources().getColor(R.color.white));
                btTongzhi.setTextColor(getResources().getColor(R.color.colorPrimary));
                btGongxiang.setBackgroundResource(R.drawable.ic_bt_1_1_time);
                btTongzhi.setBackgroundResource(R.drawable.ic_bt_3_2_time);
            } else {
                btTongzhi.setTextColor(getResources().getColor(R.color.white));
                btGongxiang.setTextColor(getResources().getColor(R.color.colorPrimary));
                btGongxiang.setBackgroundResource(R.drawable.ic_bt_3_1_time);
                btTongzhi.setBackgroundResource(R.drawable.ic_bt_1_2_time);
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_gongxiang:
                // The index check skips the restyle and page change when the tapped tab is already
                // showing.
                if(index != 0) {
                    changeTab(0);
                    vierPager.setCurrentItem(0);
                }
                break;
            case R.id.bt_tongzhi:
                if(index != 1) {
                    changeTab(1);
                    vierPager.setCurrentItem(1);
                }
                break;
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.drawableRight:
                // Sends request code 1000 and result code index+1000 to the current page, so the
                // result code names the page: 1001 when page 1 is showing.
                mFragments.get(index).onActivityResult(1000,index+1000,new Intent());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
