/*
 * Shows one row per PushEventSwitchBean with the event name and an on/off switch, and reports
 * switch changes to the caller. Data comes in through the constructor, update(list) or
 * updateIndex. Each bind copies the bean's noticeEnabled into the switch, and a user toggle writes
 * the new state back into the same bean before notifying SwitchListener. Both listeners must be
 * set through the two setBack overloads before any switch changes, since the change handler calls
 * them directly.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.List;

public class OtherSettingSXAdapter extends RecyclerView.Adapter<OtherSettingSXAdapter.myViewHolder> {

    private ToggleListener toggleListener;
    private SwitchListener switchListener;

    /**
     * Java picks between the two setBack overloads by the type of listener passed in; each
     * overload stores only its own listener.
     */
    public void setBack(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setBack(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface ToggleListener {
        public void back(String data);
    }

    public interface SwitchListener {
        public void back(boolean data, PushEventSwitchBean data1);
    }

    private Context context;
    private LayoutInflater mInflater;
    private List<PushEventSwitchBean> faultInfos;
    DeviceInfoBean deviceInfoBean;

    public OtherSettingSXAdapter(Context context, DeviceInfoBean deviceInfoBean, List<PushEventSwitchBean> faultInfos) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.faultInfos = faultInfos;
        this.deviceInfoBean = deviceInfoBean;
    }

    public void update(List<PushEventSwitchBean> faultInfos) {
        this.faultInfos = faultInfos;
        notifyDataSetChanged();
    }

    /**
     * Sets one bean's flag and redraws only that row. Positions at or past the end are ignored;
     * for example, with 3 items, position 3 does nothing.
     */
    public void updateIndex(boolean data, int position) {
        if (faultInfos.size() > position) {
            faultInfos.get(position).setNoticeEnabled(data);
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aa_activity_push_switch_item, parent, false);
        Log.e("推送开关功能", "onCreateViewHolder");
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
        Log.e("推送开关功能", position +"faultInfos="+ faultInfos.get(position).toString());
        // Stored on the holder because the switch listener is created once in the constructor and
        // must read the row's current position when it fires.
        holder.position = position;
        holder.tv_push_event_name.setText(faultInfos.get(position).getEventName());
        // If setting the switch here fires the change listener, the equality check in that
        // listener finds the bean already matches, so SwitchListener is not called because of a
        // bind.
        holder.sb_push_event_statue.setChecked(faultInfos.get(position).isNoticeEnabled());

    }

    @Override
    public int getItemCount() {

        return faultInfos.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * holder from one position at another and creates a separate holder per position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }


    class myViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_push_event_name;
        public int position;
        public SwitchIosButton sb_push_event_statue;


        public myViewHolder(final View itemView) {
            super(itemView);
            tv_push_event_name = itemView.findViewById(R.id.tv_push_event_name);
            sb_push_event_statue = itemView.findViewById(R.id.sb_push_event_statue);

            sb_push_event_statue.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                    // Only a real state change is written to the bean and reported. For example,
                    // with the bean true and isChecked true, control skips straight to the toggle
                    // callback.
                    if (faultInfos.get(position).isNoticeEnabled() != isChecked) {
                        faultInfos.get(position).setNoticeEnabled(isChecked);
                        switchListener.back(isChecked, faultInfos.get(position));
                    }
                    // Runs on every checked-change event, whether or not the state differed from
                    // the bean.
                    toggleListener.back("");

                }
            });

        }
    }
}
