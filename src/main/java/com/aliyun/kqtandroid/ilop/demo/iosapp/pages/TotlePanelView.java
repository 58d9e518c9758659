/*
 * Two-row version of the total panel: it inflates aa_totle_panel_view into itself and fills a
 * name, up to two date labels and up to two kW·h totals from a SourceEntity.Source. setData
 * decides which rows show. Type 0 puts getOtherCount in the first total and getGoodCount in the
 * second. Any other type puts getGoodCount first and hides the second total together with
 * totle_2_1. setDate likewise hides the second date when time2 is null, so a caller gets a
 * single-row panel by passing a type other than 0 and a null time2.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.DeviceDetailsBFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts.entity.SourceEntity;

public class TotlePanelView extends RelativeLayout{

    TextView mNameTv;
    TextView tv_2019_1,tv_2020_1;
    TextView totle_2019_1,totle_2020_1,totle_2_1;

    public TotlePanelView(Context context) {
        this(context, null);
    }

    public TotlePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context)
                .inflate(R.layout.aa_totle_panel_view, this);

        mNameTv = findViewById(R.id.device_name_1);
        tv_2019_1 = findViewById(R.id.tv_2019_1);
        tv_2020_1 = findViewById(R.id.tv_2020_1);
        totle_2019_1 = findViewById(R.id.totle_2019_1);
        totle_2020_1 = findViewById(R.id.totle_2020_1);
        totle_2_1 = findViewById(R.id.totle_2_1);
    }

    public void setmNameTv(String nameTv) {
        if (mNameTv != null && nameTv != null) {
            mNameTv.setText(nameTv);
        }
    }

    public void setData(SourceEntity.Source sources,int type) {
        if (totle_2019_1 != null && sources != null) {
            if (type==0){
                totle_2019_1.setText(DeviceDetailsBFragment.getFloatValueToStr(sources.getOtherCount()) + " kW·h");
            }else {
                totle_2019_1.setText(DeviceDetailsBFragment.getFloatValueToStr(sources.getGoodCount()) + " kW·h");
            }

        }
        if (totle_2020_1 != null && sources != null && type==0) {
            totle_2020_1.setText(DeviceDetailsBFragment.getFloatValueToStr(sources.getGoodCount()) + " kW·h");
            // totle_2_1 takes the same visibility as the second total, so the two appear and
            // disappear as a pair.
            totle_2020_1.setVisibility(VISIBLE);
            totle_2_1.setVisibility(VISIBLE);
        }else {
            totle_2020_1.setVisibility(GONE);
            totle_2_1.setVisibility(GONE);
        }
    }

    public void setDate(String time1, String time2) {
        if (tv_2019_1 != null && time1 != null) {
            tv_2019_1.setText(time1);
        }
        if (tv_2020_1!=null && time2!=null){
            tv_2020_1.setText(time2);
            tv_2020_1.setVisibility(VISIBLE);
        }else {
            tv_2020_1.setVisibility(GONE);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }


}
