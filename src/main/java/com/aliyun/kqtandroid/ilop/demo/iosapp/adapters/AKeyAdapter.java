/*
 * Keeps a parallel boolean array of ticks beside the device list, but each read masks it with
 * canSelect: the getters, onBindViewHolder and cball all do. A device that goes offline or gets
 * locked therefore drops out of the selection without its stored tick being erased. update, updata
 * and updata2 change the data and refresh rows; cball and row clicks change ticks and notify C.
 * Views are built in code: a padded horizontal row holding a checkbox, a weighted name label and a
 * state label.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;

import java.util.List;

/**
 * 一键开关的设备行：勾选框 + 名称 + 状态。可选 = 在线、有控制权限（拥有者或 ppp 1/3）且不在本地锁控；
 * 点不可选的本地锁控行回调 callBack1 code 0。每次勾选变化回调 C，让页面更新"全选"框。
 */
public class AKeyAdapter extends RecyclerView.Adapter<AKeyAdapter.myViewHolder> {
    private Context context;
    private List<DeviceInfoBean> faultInfos;
    /**
     * Starts empty so update's length check has an array to compare; one entry per row, with the
     * index matching faultInfos.
     */
    private boolean[] isAKeySelects = new boolean[0];
    private CallBack1<Integer> callBack1;
    private C backCallback;

    public AKeyAdapter(Context context, List<DeviceInfoBean> faultInfos) {
        this.context = context;
        update(faultInfos);
    }

    public void setCallBack1(CallBack1<Integer> callBack1) {
        this.callBack1 = callBack1;
    }

    public void setBack(C backCallback) {
        this.backCallback = backCallback;
    }

    /**
     * 新列表；行数不变时保留已勾选的行
     */
    public void update(List<DeviceInfoBean> faultInfos) {
        this.faultInfos = faultInfos;
        int size = faultInfos == null ? 0 : faultInfos.size();
        // Only a size change resets the ticks. Five rows replaced by five other rows keep their
        // ticks by position, while five rows replaced by six clear them all.
        if (isAKeySelects.length != size) {
            isAKeySelects = new boolean[size];
        }
        notifyDataSetChanged();
    }

    public void updata(DeviceInfoBean deviceInfoBean, int p) {
        // Positions past the end of the list are ignored.
        if (faultInfos != null && p < faultInfos.size()) {
            // Copies only the lock state, which can change whether the row is selectable.
            faultInfos.get(p).setFault_state(deviceInfoBean.getFault_state());
            notifyItemChanged(p);
        }
    }

    public void updata2(DeviceInfoBean deviceInfoBean, int p) {
        if (faultInfos != null && p < faultInfos.size()) {
            // Copies only the on/off value, shown as 开 or 关 on selectable rows.
            faultInfos.get(p).setKaiguan(deviceInfoBean.getKaiguan());
            notifyItemChanged(p);
        }
    }

    /**
     * 全选/全不选（只动可选的行）
     */
    public void cball(boolean isChecked) {
        boolean[] can = getIsAKeyCanSelects();
        for (int i = 0; i < isAKeySelects.length; i++) {
            // Unselectable rows are cleared even when selecting all: can = {true,false,true} with
            // isChecked true gives {true,false,true}.
            isAKeySelects[i] = isChecked && can[i];
        }
        notifyDataSetChanged();
        if (backCallback != null) {
            backCallback.back(-1);
        }
    }

    /**
     * 当前勾选，只算仍可选的行
     */
    public boolean[] getIsAKeySelects() {
        boolean[] can = getIsAKeyCanSelects();
        boolean[] selects = new boolean[isAKeySelects.length];
        for (int i = 0; i < selects.length; i++) {
            // Ticks of rows that became unselectable are masked here, not erased, so they return
            // if the row becomes selectable again.
            selects[i] = isAKeySelects[i] && can[i];
        }
        return selects;
    }

    public boolean[] getIsAKeyCanSelects() {
        boolean[] can = new boolean[isAKeySelects.length];
        for (int i = 0; i < can.length; i++) {
            // Expects faultInfos to hold at least as many rows as the array; update sets both
            // lengths from the same list.
            can[i] = canSelect(faultInfos.get(i));
        }
        return can;
    }

    private static boolean canSelect(DeviceInfoBean bean) {
        // An online owned device with fault_state 2 fails here, as does an online device with
        // fault_state 0, owned 0 and ppp 2.
        return bean.getStatus() == 1 && bean.getFault_state() != 2
                && (bean.getOwned() == 1 || bean.getPpp() == 1 || bean.getPpp() == 3);
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        return new myViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {
        final DeviceInfoBean bean = faultInfos.get(position);
        boolean can = canSelect(bean);
        // Cleared before setChecked, so a check-change listener left on a recycled checkbox does
        // not fire during binding.
        holder.cb_select.setOnCheckedChangeListener(null);
        holder.cb_select.setChecked(isAKeySelects[position] && can);
        holder.cb_select.setEnabled(can);
        // A null or empty nickname falls back to the device name with a 默认 suffix.
        holder.tv_device_name.setText(bean.getNickName() != null && !bean.getNickName().equals("")
                ? bean.getNickName() : bean.getDeviceName() + "(默认)");
        String state;
        // Tested in the order of canSelect's terms, so the label names the first reason a row
        // cannot be selected; only selectable rows show 开 or 关.
        if (bean.getStatus() != 1) {
            state = "离线";
        } else if (bean.getFault_state() == 2) {
            state = "本地锁控";
        } else if (bean.getOwned() != 1 && bean.getPpp() != 1 && bean.getPpp() != 3) {
            state = "无控制权限";
        } else {
            state = bean.getKaiguan() == 0 ? "关" : "开";
        }
        holder.tv_state.setText(state);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSelect(bean)) {
                    isAKeySelects[position] = !isAKeySelects[position];
                    notifyItemChanged(position);
                    if (backCallback != null) {
                        backCallback.back(position);
                    }
                } else if (bean.getFault_state() == 2 && callBack1 != null) {
                    callBack1.listener(position, 0);
                }
            }
        });
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox toggles itself, but the row click then flips the array and the
                // rebind sets the box from it, so the array stays the single source of ticks.
                holder.itemView.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return faultInfos == null ? 0 : faultInfos.size();
    }

    /**
     * 勾选变化，p 为行号（全选时为 -1）
     */
    public interface C {
        void back(int p);
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_select;
        TextView tv_device_name;
        TextView tv_state;

        myViewHolder(LinearLayout row) {
            super(row);
            cb_select = new CheckBox(row.getContext());
            cb_select.setClickable(true);
            tv_device_name = new TextView(row.getContext());
            tv_device_name.setTextColor(Color.BLACK);
            tv_device_name.setTextSize(16);
            tv_state = new TextView(row.getContext());
            tv_state.setTextColor(Color.DKGRAY);
            row.addView(cb_select);
            row.addView(tv_device_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(tv_state);
        }
    }
}
