/*
 * Builds a vertical stack of coloured TextViews, one for each source in a record, with each height
 * proportional to that source's percentage of h. init inflates popView, which showPop later shows
 * in a popup anchored near a segment. Each call to init appends children without removing earlier
 * ones.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.charts.entity.TextBarDataEntity;

import java.text.DecimalFormat;
import java.util.Map;

public class TextBarView extends LinearLayout {
    PopupWindow popupWindow;
    View popView;
    /**
     * Shows at most two decimals and drops a trailing ".0", so 12.5 becomes "12.5" and 7.0 becomes
     * "7".
     */
    DecimalFormat format = new DecimalFormat("##.##");

    public TextBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TextBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TextBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }


    /**
     * Each getSourceNum is read as a percentage from 0 to 100 of h pixels. nameColorMap needs an
     * entry for every source name, because its Integer value is unboxed for setColor.
     */
    public void init(TextBarDataEntity.Record record, int h,Map<String,Integer> nameColorMap) {

        if (record.getSourceList() == null || record.getSourceList().isEmpty()) {
            return;
        }

        popView= LayoutInflater.from(getContext()).inflate(R.layout.pop_bg,null);

        double totSource = 1.0;
        for (int i = 0; i < record.getSourceList().size(); i++) {
            totSource -= record.getSourceList().get(i).getSourceNum() ;
        }

        for (int i = 0; i < record.getSourceList().size(); i++) {
            TextView TextView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.text_source_item_txt, this, false);

            TextBarDataEntity.Record.Source source = record.getSourceList().get(i);
            // Only label segments of at least 5 percent
            TextView.setText(source.getSourceNum()>=5?format.format(source.getSourceNum()) + "%":"");

            // mutate() gives this segment its own drawable state, so setColor does not recolour
            // the other segments that use the same resource.
            GradientDrawable gd = (GradientDrawable) getResources().getDrawable(R.drawable.n_s_bar_bg).mutate();
            gd.setColor(nameColorMap.get(source.getSourceName()));

            TextView.setBackground(gd);

            // Inflating with this as the parent but not attaching yields LinearLayout params
            // carrying the XML values, and only the height is replaced.
            ViewGroup.LayoutParams paa = TextView.getLayoutParams();
            // For example, 25 percent with h = 400 gives 100 px. Fractions are truncated, so the
            // heights can add up to slightly less than h.
            paa.height = (int) (source.getSourceNum()/100.0 * h);

            addView(TextView, paa);

        }


    }


    private void showPop(View v){
        if(popupWindow!=null){
            popupWindow.dismiss();

        }
        popupWindow=null;



        // Any earlier popup is dismissed first, so only one is ever visible. Passing false keeps
        // the popup from taking focus.
        popupWindow = new PopupWindow(popView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,false);

        // A background drawable is set alongside setOutsideTouchable, so that a touch outside the
        // popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // Offsets the popup by half the anchor's width and height from its lower-left corner.
        popupWindow.showAsDropDown(v,v.getWidth()/2,v.getHeight()/2);


    }

}
