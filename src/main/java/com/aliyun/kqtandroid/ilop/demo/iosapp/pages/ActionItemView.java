/*
 * A list-row view that inflates its own layout into itself and exposes a check box and a text
 * label. It also keeps two strings, parName and value, which callers set and read back. The view
 * itself never reads them, so they only travel with the row.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.aliyun.kqtandroid.demo.R;

public class ActionItemView extends RelativeLayout {
    private AppCompatCheckBox name_select;
    private TextView name;

    /**
     * Both strings start empty rather than null, so the getters return "" until a setter is
     * called.
     */
    private String parName = "";
    private String value = "";

    public ActionItemView(Context context) {
        this(context, null);
    }

    public ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.action_item_view, this);
        name_select = findViewById(R.id.name_select);
        name = findViewById(R.id.name);
    }



    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    public AppCompatCheckBox getName_select() {
        return name_select;
    }

    /**
     * The null check skips the update if the layout has no view with id name.
     */
    public void setName(String s){
        if(name!=null){
            name.setText(s);
        }
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
