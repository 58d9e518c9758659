/*
 * Runs an eight-page pager with a matching row of eight dot buttons. It builds eight AppFragment
 * pages, feeding each its index, and shows them through FragmentAdapter. A tap on a dot jumps the
 * pager to that page, and each page selection, from a swipe or a tap, restyles the dots through
 * changeIb. The imageButtons list is the shared link between them: a dot's position in the list
 * must equal its page index. The injector fills the view fields, which must happen before initView
 * reads them.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.FragmentAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.AppFragment;

import java.util.ArrayList;
import java.util.List;

public class AppActivity extends BaseActivity {

    // 视图由 AppActivity$$ViewInjector 注入
    TextView tvToolbar;
    ImageButton drawableLeft;
    TextView title;
    ImageButton drawableRight;
    ImageButton ibDot1;
    ImageButton ibDot2;
    ImageButton ibDot3;
    ImageButton ibDot4;
    ImageButton ibDot5;
    ImageButton ibDot6;
    ImageButton ibDot7;
    ImageButton ibDot8;
    ViewPager viewPager;


    //采用本地Fragment类
    private List<Fragment> mFragments;
    /**
     * Holds the eight pages that initBaseData creates and hands to the pager.
     */
    private FragmentAdapter mFragmentAdapter = null;

    /**
     * Dot buttons in page order; index i in this list must be the dot for page i, since changeIb
     * and the pager both use that index.
     */
    private List<ImageButton> imageButtons = new ArrayList<>();
    @Override
    protected int setLayoutId() {
        return R.layout.aa_activity_app;
    }

    @Override
    protected void initView() {
        // The add order decides the mapping between dots and pages; reordering these lines would
        // highlight the wrong dot.
        imageButtons.add(ibDot1);
        imageButtons.add(ibDot2);
        imageButtons.add(ibDot3);
        imageButtons.add(ibDot4);
        imageButtons.add(ibDot5);
        imageButtons.add(ibDot6);
        imageButtons.add(ibDot7);
        imageButtons.add(ibDot8);
        // Sets the initial dot style directly. Setting the pager to item 0 while it is already on
        // item 0 may not raise onPageSelected.
        changeIb(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initBaseData() {
        mFragments = new ArrayList<Fragment>();
        // The count of 8 must match the eight dots and the highest index, 7, that onViewClicked
        // passes to setCurrentItem.
        for (int i = 0; i < 8; i++) {
            mFragments.add(new AppFragment(i));
        }
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(mFragmentAdapter);

        //ViewPager滑动回调
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with swipes as well as taps, because a tap only changes
                // the page and the style follows here.
                changeIb(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

    }



    /**
     * Gives every dot the green_circle_1 background, then gives the selected one corners_bg_gray.
     * For position 3 all eight are reset, then ibDot4 at index 3 is marked. The guard ignores a
     * position at or past the list size, such as 8, and also any call made before initView has
     * filled the list.
     */
    private void changeIb(int position) {
        if (imageButtons != null&& imageButtons.size() >position){
            for (int i = 0;i<imageButtons.size();i++){
                imageButtons.get(i).setBackground( getResources().getDrawable(R.drawable.green_circle_1));
            }
            imageButtons.get(position).setBackground( getResources().getDrawable(R.drawable.corners_bg_gray));
        }
    }

    @Override
    protected void initImmersionBar() {
        // Runs the base setup first, which is expected to create mImmersionBar before it is
        // configured below.
        super.initImmersionBar();
        //设置共同沉浸式样式
        //沉浸式状态栏
        mImmersionBar.titleBar(tvToolbar)
                .statusBarColor(R.color.colorPrimary)
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .statusBarDarkFont(false, 0.2f)
                .init();
    }

    /**
     * Maps each dot id to its zero-based page. Taps on tvToolbar, title and drawableRight reach
     * this method but match no case, so they do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_dot_1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.ib_dot_2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ib_dot_3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.ib_dot_4:
                viewPager.setCurrentItem(3);
                break;
            case R.id.ib_dot_5:
                viewPager.setCurrentItem(4);
                break;
            case R.id.ib_dot_6:
                viewPager.setCurrentItem(5);
                break;
            case R.id.ib_dot_7:
                viewPager.setCurrentItem(6);
                break;
            case R.id.ib_dot_8:
                viewPager.setCurrentItem(7);
                break;
            // The left toolbar button closes the activity.
            case R.id.drawableLeft:
                finish();
                break;

        }
    }
}
