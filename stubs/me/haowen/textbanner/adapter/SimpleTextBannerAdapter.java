// Stands in for TextBanner's SimpleTextBannerAdapter (me.haowen:textbanner 1.0.x): each item is the given
// layout with the string put into its TextView (the root, or the first TextView inside it).
package me.haowen.textbanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.haowen.textbanner.TextBanner;

/**
 * Fills each item with one string of its list, put into the first TextView found depth-first in
 * the inflated layout; a null list counts as empty.
 */
public class SimpleTextBannerAdapter extends TextBanner.Adapter {
    private final Context context;
    private final int layoutRes;
    private List<String> data;

    public SimpleTextBannerAdapter(Context context, int layoutRes, List<String> data) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.data = data == null ? new ArrayList<String>() : data;
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        notifyDataChange();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    @Override
    public void onBindViewData(View convertView, int position) {
        TextView text = findText(convertView);
        if (text != null) text.setText(data.get(position));
    }

    private static TextView findText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
