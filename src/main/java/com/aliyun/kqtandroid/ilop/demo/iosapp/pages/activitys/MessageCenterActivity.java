/*
 * Hosts the message-centre pager and two tab buttons that mirror the selected page. initView
 * builds the fragment list, attaches it to the pager through FragmentAdapter and listens for page
 * selections. changeBt restyles the buttons and records the position in index, whether the change
 * came from a swipe or a button tap. The left toolbar button closes the activity, and the right
 * one forwards a synthetic onActivityResult to the first fragment in the list.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MessageCenterAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MessageCenterBFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {


    TextView     tvToolbar;
    ImageButton  drawableLeft;
    TextView     drawableRight;
    TextView     btGongxiang;
    TextView     btTongzhi;
    ViewPager    vierPager;
    private int index = 0;
    private List<Fragment> mFragments;
    private FragmentAdapter      mFragmentAdapter = null;
    private Fragment mFragmentA;
    private Fragment mFragmentB;
    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_message_center;
    }

    @Override
    protected void initView() {
        // The list order sets page order for the adapter, so MessageCenterAFragment, added first,
        // is page 0.
        mFragments = new ArrayList<>();
        mFragmentA = new MessageCenterAFragment();//实例化Fragment
        mFragmentB = new MessageCenterBFragment();
        mFragments.add(mFragmentA);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        vierPager.setAdapter(mFragmentAdapter);
        vierPager.setCurrentItem(0);
        vierPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page selections from swipes and from setCurrentItem both restyle the buttons
                // through changeBt.
                changeBt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initBaseData() {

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

    /**
     * Each tab tap calls changeBt directly before moving the pager, so the buttons update even
     * when the pager reports no page change.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_gongxiang:
                changeBt(0);
                vierPager.setCurrentItem(0);
                break;
            case R.id.bt_tongzhi:
                changeBt(1);
                vierPager.setCurrentItem(1);
                break;
            case R.id.drawableLeft:
                finish();
                break;
            case R.id.drawableRight:
                // Always targets the fragment at list position 0 with request and result code
                // 1000, whatever tab index records.
                mFragments.get(0).onActivityResult(1000,1000,new Intent());
                break;
        }
    }

    /**
     * Has no check against index, so it restyles on every call, unlike MainTimeActivity's
     * changeTab. Position 0 gives btGongxiang white text on ic_bt_3_1 and btTongzhi colorGreen on
     * ic_bt_1_2; any other position swaps the colours and uses ic_bt_1_1 and ic_bt_3_2.
     */
    private void changeBt(int position) {
        index = position;
        if (position == 0) {
            btGongxiang.setTextColor(getResources().getColor(R.color.white));
            btTongzhi.setTextColor(getResources().getColor(R.color.colorGreen));
            btGongxiang.setBackgroundResource(R.drawable.ic_bt_3_1);
            btTongzhi.setBackgroundResource(R.drawable.ic_bt_1_2);
        } else {
            btTongzhi.setTextColor(getResources().getColor(R.color.white));
            btGongxiang.setTextColor(getResources().getColor(R.color.colorGreen));
            btGongxiang.setBackgroundResource(R.drawable.ic_bt_1_1);
            btTongzhi.setBackgroundResource(R.drawable.ic_bt_3_2);
        }
    }
}
