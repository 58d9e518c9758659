/*
 * Compound view that inflates aa_totle_panel1_view into itself and shows a device name, one date
 * label and one energy total followed by " kW·h". The total comes from a SourceEntity.Source: type
 * 0 shows getOtherCount, and any other type shows getGoodCount. Both are formatted by
 * DeviceDetailsBFragment.getFloatValueToStr. Every setter skips null input, so the text already
 * shown stays in place.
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

public class TotlePanel1View extends RelativeLayout{

    TextView mNameTv;
    TextView tv_2019_1;
    TextView totle_2019_1;

    public TotlePanel1View(Context context) {
        // Passes null attributes so that inflation and view lookup happen only in the two-argument
        // constructor.
        this(context, null);
    }

    public TotlePanel1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view as the root, the layout's children are attached here, which is what lets
        // the findViewById calls below find them.
        LayoutInflater.from(context)
                .inflate(R.layout.aa_totle_panel1_view, this);

        // A field stays null if the layout lacks that id, which is why each setter checks its view
        // before writing.
        mNameTv = findViewById(R.id.device_name_1);
        tv_2019_1 = findViewById(R.id.tv_2019_1);
        totle_2019_1 = findViewById(R.id.totle_2019_1);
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
    }

    public void setDate(String time1, String time2) {
        if (tv_2019_1 != null && time1 != null) {
            tv_2019_1.setText(time1);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }


}
