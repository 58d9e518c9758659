/*
 * Renders timer beans in the aa_fragment_time_b_item layout with cycle, hour-minute and action
 * text plus a switch, following the same flow as TimeAAdapter. Switch changes that differ from the
 * timer's stored state are reported as type 0, and edit taps as type 1, through B without touching
 * the bean. upDataSwitch writes a new timer_switch value and redraws one row, and deletTime
 * removes a row and rebinds the ones after it.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.List;

public class TimeBAdapter extends RecyclerView.Adapter<TimeBAdapter.myViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<TimeInfoBean> faultInfos;
    private B back;
    private boolean isTupian = true;

    public TimeBAdapter(Context context, List<TimeInfoBean> faultInfos) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.faultInfos = faultInfos;
    }

    public void setBack(B back) {
        this.back = back;
    }

    public void update(List<TimeInfoBean> faultInfos) {
        this.faultInfos = faultInfos;
        notifyDataSetChanged();
    }

    /**
     * Only flips isTupian and redraws all rows; the list is untouched.
     */
    public void update() {
        isTupian = !isTupian;
        notifyDataSetChanged();
    }

    @Override
    public TimeBAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.aa_fragment_time_b_item, parent, false);
        return new TimeBAdapter.myViewHolder(view);
    }

    //区分开关操作
    public void upDataSwitch(TimeInfoBean timeInfoBean, int position) {

        // A null list, or a position at or past the size, is ignored.
        if (faultInfos == null || faultInfos.size() <= position) {
            return;
        }
        // Copies just timer_switch into the held bean, then redraws that row so the switch shows
        // the new value.
        faultInfos.get(position).setTimer_switch(timeInfoBean.getTimer_switch());
        notifyItemChanged(position);

    }

    public void deletTime(int position) {
        if (faultInfos == null || faultInfos.size() <= position) {
            return;
        }
        faultInfos.remove(position);
        notifyItemRemoved(position);
        // Rows from the removed position on are rebound because their listeners captured the old
        // positions. For example, removing position 0 of 3 leaves 2 and rebinds from 0, so the old
        // row 1 now reports 0.
        notifyItemRangeChanged(position, faultInfos.size());
    }

    @Override
    public void onBindViewHolder(TimeBAdapter.myViewHolder holder, int position) {
        holder.time_str.setText(TimeUtil.getCycle(faultInfos.get(position)));
        holder.tv_time_h_m.setText(TimeUtil.getCycle(faultInfos.get(position), 1));
        holder.tv_action.setText(TimeUtil.getSwitch(faultInfos.get(position)));
        // Cleared before setChecked so that restoring the bound timer's state does not go through
        // a listener left from an earlier bind.
        holder.sb_1.setOnCheckedChangeListener(null);
        holder.sb_1.setChecked(TimeUtil.getTimeStatue(faultInfos.get(position)));
        holder.sb_1.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                // Compares with the stored state, which only upDataSwitch changes. After a toggle
                // that has not been applied, switching back is therefore not reported.
                if (back != null && isChecked != TimeUtil.getTimeStatue(faultInfos.get(position))) {
                    back.back(0, position);
                }
            }
        });
        holder.ll_edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back != null) {
                    // Type 1 reports a tap on this row's edit area.
                    back.back(1, position);
                }
            }
        });


    }

    class myViewHolder extends RecyclerView.ViewHolder {
        public TextView time_str;
        public TextView tv_time_h_m;
        public TextView tv_action;
        public LinearLayout ll_edit_time;
        public SwitchIosButton sb_1;

        public myViewHolder(View itemView) {
            super(itemView);
            time_str = (TextView) itemView.findViewById(R.id.time_str);
            tv_action = (TextView) itemView.findViewById(R.id.tv_action);
            tv_time_h_m = (TextView) itemView.findViewById(R.id.tv_time_h_m);
            sb_1 = (SwitchIosButton) itemView.findViewById(R.id.sb_1);
            ll_edit_time = (LinearLayout) itemView.findViewById(R.id.ll_edit_time);
        }
    }


    @Override
    public int getItemCount() {
        return faultInfos.size();
    }

    public interface B {
        void back(int type, int position);
    }
}
