/*
 * Shows timer beans as rows with cycle text, hour-minute text, action text and an on/off switch,
 * all produced by TimeUtil. Using the switch or the edit area does not change a timer. Instead the
 * row is reported to the B callback with type 0 for a switch change and type 1 for an edit tap.
 * upDataSwitch and deletTime apply a new switch value or a removal to the held list, and both
 * ignore positions past the end.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.List;

public class TimeAAdapter extends RecyclerView.Adapter<TimeAAdapter.myViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<TimeInfoBean> faultInfos;
    private B back;
    private boolean isTupian = true;

    public TimeAAdapter(Context context, List<TimeInfoBean> faultInfos) {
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

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Flips isTupian and rebinds every row without changing the data.
     */
    public void update() {
        isTupian = !isTupian;
        notifyDataSetChanged();
    }

    @Override
    public TimeAAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.aa_fragment_time_a_item, parent, false);
        return new myViewHolder(view);
    }

    //区分开关操作
    public void upDataSwitch(TimeInfoBean timeInfoBean, int position) {

        // A missing list, or a position at or past the end, returns without any change.
        if (faultInfos == null || faultInfos.size() <= position) {
            return;
        }
        // Only timer_switch is copied; the rest of the held bean stays as it was.
        faultInfos.get(position).setTimer_switch(timeInfoBean.getTimer_switch());
        notifyItemChanged(position);

    }

    public void deletTime(int position) {
        if (faultInfos == null || faultInfos.size() <= position) {
            return;
        }
        faultInfos.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so their listeners pick up the shifted positions.
        // For example, with 5 timers, deleting position 1 leaves 4 and calls
        // notifyItemRangeChanged(1, 4), which covers every row from 1 on, so the old row 2 is
        // bound again as row 1.
        notifyItemRangeChanged(position, faultInfos.size());
    }

    @Override
    public void onBindViewHolder(TimeAAdapter.myViewHolder holder, int position) {
        holder.time_str.setText(TimeUtil.getCycle(faultInfos.get(position)));
        holder.tv_time_h_m.setText(TimeUtil.getCycle(faultInfos.get(position), 1));
        holder.tv_action.setText(TimeUtil.getSwitch(faultInfos.get(position)));
        // Detached first so the setChecked call below cannot reach a listener left over from the
        // holder's previous bind.
        holder.sb_1.setOnCheckedChangeListener(null);
        holder.sb_1.setChecked(TimeUtil.getTimeStatue(faultInfos.get(position)));
        holder.sb_1.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                // Reports only a real change from the timer's stored state. The bean is not
                // updated here, so until upDataSwitch writes the new value, toggling back to the
                // stored state is not reported.
                if (back != null && isChecked != TimeUtil.getTimeStatue(faultInfos.get(position))) {
                    back.back(0, position);
                }
            }
        });
        holder.ll_edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back != null) {
                    // Type 1 tells the callback that this row's edit area was tapped.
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
        public LinearLayout rowFG;
        public LinearLayout rowBG;
        public RelativeLayout change;

        public myViewHolder(View itemView) {
            super(itemView);
            time_str = (TextView) itemView.findViewById(R.id.time_str);
            tv_action = (TextView) itemView.findViewById(R.id.tv_action);
            tv_time_h_m = (TextView) itemView.findViewById(R.id.tv_time_h_m);
            ll_edit_time = (LinearLayout) itemView.findViewById(R.id.ll_edit_time);
            sb_1 = (SwitchIosButton) itemView.findViewById(R.id.sb_1);
            change = (RelativeLayout) itemView.findViewById(R.id.change);
            rowFG = (LinearLayout) itemView.findViewById(R.id.rowFG);
            rowBG = (LinearLayout) itemView.findViewById(R.id.rowBG);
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
