/*
 * Builds a horizontal row of wheel pickers from JS data. Each group map (source strings, key,
 * optional starting idx and unit label) becomes one inflated wheel whose ItemHolder is stored as
 * that child's tag. Later calls walk the children, read those tags and match incoming maps by the
 * group key, so keys act as the wheels' identity. Selections go out through a SelectionListener to
 * the single WheelChangedListener, and getCurrentData turns the row into a key-to-index map.
 */
package com.aliyun.alink.sdk.rn.external.viewmanagers.apicker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.alink.auikit.wheelview.adapter.WheelAdapter;
import com.aliyun.alink.auikit.wheelview.lib.WheelView;
import com.aliyun.alink.auikit.wheelview.listener.OnItemSelectedListener;
import com.aliyun.alink.sdk.rn.external.DensityUtil;
import com.aliyun.alink.sdk.rn.external.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

public class PickerView extends LinearLayout {

    ThemedReactContext context;
    LayoutInflater inflater;

    /**
     * Field names read from each group map; parseConfig and notifyDataSetChanged both rely on
     * them.
     */
    private final String sourceKey = "source";
    private final String keyKey = "key";
    private final String idxKey = "idx";
    private final String unitKey = "unit";
    /**
     * Single receiver for every wheel's selection changes; while it is null, selections are not
     * reported.
     */
    WheelChangedListener wheelChangedListener;

    public ThemedReactContext getmContext() {
        return context;
    }

    public PickerView(ThemedReactContext context) {
        super(context);
        this.context = context;
        initView();
    }

    public PickerView(ThemedReactContext context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PickerView(ThemedReactContext context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 24 dp of horizontal padding on both sides, converted to pixels for the current density.
        setPadding((int) DensityUtil.dipToPx(getContext(), 24), 0, (int) DensityUtil.dipToPx(getContext(), 24), 0);
    }

    public void setData(ReadableArray data) {
        // Rebuilding from scratch discards earlier selections; each wheel restarts at its group's
        // idx, or 0 when idx is absent.
        this.removeAllViews();
        // at most three wheels are shown
        int count = data.size() < 3 ? data.size() : 3;
        for (int i = 0; i < count; i++) {
            ReadableMap map = data.getMap(i);
            addWheel(map);
        }
    }

    public void setOnWheelChangedLister(WheelChangedListener mOnWheelChangedLister) {
        this.wheelChangedListener = mOnWheelChangedLister;
    }

    interface WheelChangedListener {
        void onWheelChanged(String name, int postion);
    }

    public void notifyIdxsChanged(ReadableMap updateData) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child was added by addWheel, so each tag is an ItemHolder.
            ItemHolder holder = (ItemHolder) this.getChildAt(i).getTag();
            // Only wheels whose key appears in the map move; e.g. {"m": 5} selects index 5 on
            // wheel m and leaves the others as they are.
            boolean isExit = updateData.hasKey(holder.key);
            if (isExit) {
                holder.wheelView.setCurrentItem(updateData.getInt(holder.key));
            }
        }
    }

    public void notifyDataSetChanged(ReadableMap updateData) {
        if (updateData == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final ItemHolder holder = (ItemHolder) this.getChildAt(i).getTag();
            boolean isExit = updateData.hasKey(holder.key);
            if (isExit) {

                final ReadableMap map = updateData;
                // The adapter swap and selection are posted to the main looper because this is
                // reached from a @ReactMethod, which runs off the UI thread; holder and map are
                // final so the Runnable can capture them.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Each matched entry must itself be a map holding source and idx; here no
                        // default is applied for a missing idx.
                        ReadableMap source = map.getMap(holder.key);
                        holder.wheelView.setAdapter(new ArrayWheelAdapter(source.getArray(sourceKey)));
                        holder.wheelView.setCurrentItem(source.getInt(idxKey));
                    }
                });
            }
        }
    }

    private PickerConfig parseConfig(ReadableMap group) {
        PickerConfig config = new PickerConfig();
        if (group == null) {
            return null;
        }
        // Missing fields fall back to null, or to 0 for idx, so {"key": "h", "source": [...]}
        // starts on its first item with no unit label.
        ReadableArray source = group.hasKey(sourceKey) ? group.getArray(sourceKey) : null;
        String key = group.hasKey(keyKey) ? group.getString(keyKey) : null;
        int idx = group.hasKey(idxKey) ? group.getInt(idxKey) : 0;
        String unit = group.hasKey(unitKey) ? group.getString(unitKey) : null;
        config.setIdx(idx);
        config.setSource(source);
        config.setKey(key);
        config.setUnit(unit);
        return config;
    }

    public WritableMap getCurrentData() {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < getChildCount(); i++) {
            ItemHolder holder = (ItemHolder) this.getChildAt(i).getTag();
            // Keys are map keys, so if two wheels share one, the later wheel's index overwrites
            // the earlier one.
            map.putInt(holder.key, holder.wheelView.getCurrentItem());
        }
        return map;
    }

    /**
     * 内置类
     * 用于装载每一个wheel界面控件的实例
     */
    class ItemHolder {
        WheelView wheelView;
        TextView unitView;
        String key;
    }

    private void addWheel(ReadableMap group) {
        // Weight 1 with wrap-content width splits the row's leftover width evenly among the
        // wheels.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        // Inflated with no parent; the layout params set below give it its size in this row.
        View view = inflater.inflate(R.layout.item_react_wheelview, null);
        ItemHolder holder = new ItemHolder();
        PickerConfig config = parseConfig(group);
        holder.key = config.getKey();
        holder.unitView = (TextView) view.findViewById(R.id.item_react_wheelview_unit_tv);
        holder.wheelView = (WheelView) view.findViewById(R.id.item_react_wheelview_wheelview);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(config.getSource());
        holder.wheelView.setAdapter(adapter);
        holder.wheelView.setCurrentItem(config.getIdx());
        // The listener is handed the group key so that the bare index reported by the wheel can be
        // tied back to this wheel for JS.
        holder.wheelView.setOnItemSelectedListener(new SelectionListener(config.getKey(), config.getSource()));
        // A null or empty unit hides the label with GONE so it takes no space.
        if (!TextUtils.isEmpty(config.getUnit())) {
            holder.unitView.setText(config.getUnit());
            holder.unitView.setVisibility(VISIBLE);
        } else {
            holder.unitView.setVisibility(GONE);
        }
        // The tag is how later calls find this wheel's holder again.
        view.setTag(holder);
        view.setLayoutParams(layoutParams);
        addView(view);
    }

    /**
     * Plain holder of one group's parsed fields, read by addWheel while building the wheel.
     */
    class PickerConfig {
        private ReadableArray source;
        private String key;
        private int idx;
        private String unit;

        public ReadableArray getSource() {
            return source;
        }

        public void setSource(ReadableArray source) {
            this.source = source;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getIdx() {
            return idx;
        }

        public void setIdx(int idx) {
            this.idx = idx;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    class SelectionListener implements OnItemSelectedListener {

        String key;
        ReadableArray source;

        public SelectionListener(String key, ReadableArray source) {
            this.key = key;
            this.source = source;
        }

        @Override
        public void onItemSelected(int index) {
            // Reports this wheel's key with the newly selected index, e.g. ("m", 7).
            if (wheelChangedListener != null) {
                wheelChangedListener.onWheelChanged(this.key, index);
            }
        }
    }

    /**
     * Shows a JS array on a wheel; every item is read with getString, so source must hold only
     * strings.
     */
    class ArrayWheelAdapter implements WheelAdapter {
        private ReadableArray source;

        public ArrayWheelAdapter(ReadableArray source) {
            this.source = source;
        }

        @Override
        public int getItemsCount() {
            // A group without source shows an empty wheel instead of failing.
            if (source == null) {
                return 0;
            }
            return source.size();
        }

        @Override
        public Object getItem(int index) {
            return getItemText(index);
        }

        @Override
        public int indexOf(Object o) {
            return findIndexOf((String) o);
        }

        public String getItemText(int index) {
            return source.getString(index);
        }

        /**
         * Linear scan by text: for ["00", "05", "10"], "05" gives 1, and text not present gives
         * -1.
         */
        public int findIndexOf(String text) {
            for (int i = 0; i < source.size(); i++) {
                if (source.getString(i).equals(text)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
