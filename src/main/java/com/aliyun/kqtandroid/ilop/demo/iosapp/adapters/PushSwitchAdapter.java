/*
 * Shows one row per push-event bean, with its event name and a switch that reflects noticeEnabled.
 * The row's switch listener reads the position the holder was last bound to and updates that bean
 * only when the new state differs. It then sends the bean with the device iotId and finally calls
 * the B callback with an empty string. The list passed in is held by reference, so toggles change
 * the caller's beans too.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.List;

/**
 * Lists the push-event switches of one device. Toggling a switch writes noticeEnabled into the
 * row's bean and sends that bean with the device iotId through QueryUitls.setPushEventSwitch.
 */
public class PushSwitchAdapter extends RecyclerView.Adapter<PushSwitchAdapter.myViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<PushEventSwitchBean> faultInfos;
    /**
     * Receives the empty-string notice made after each switch change event; it is set through
     * setBack.
     */
    private B back;
    DeviceInfoBean deviceInfoBean;

    public PushSwitchAdapter(Context context, DeviceInfoBean mDeviceInfoBean, List<PushEventSwitchBean> faultInfos) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.faultInfos = faultInfos;
        this.deviceInfoBean = mDeviceInfoBean;
    }

    public void setBack(B back) {
        this.back = back;
    }

    public void update(List<PushEventSwitchBean> faultInfos) {
        this.faultInfos = faultInfos;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so noticeEnabled values changed by toggles are visible to the caller.
     */
    public List<PushEventSwitchBean> getAdapterDate() {
        return faultInfos;
    }

    @Override
    public PushSwitchAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aa_activity_push_switch_item, parent, false);
        Log.e("推送开关功能", "onCreateViewHolder");
        return new PushSwitchAdapter.myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PushSwitchAdapter.myViewHolder holder, int position) {
        Log.e("推送开关功能", position + "faultInfos=" + faultInfos.get(position).toString());
        // Stored here because the listener is created once in the holder constructor and outlives
        // a single bind, so it must read the current position to find the right bean.
        holder.position = position;
        holder.tv_push_event_name.setText(faultInfos.get(position).getEventName());
        // Setting the switch to the bean's own value makes the inequality test in the listener
        // false, so binding a row does not send a request.
        holder.sb_push_event_statue.setChecked(faultInfos.get(position).isNoticeEnabled());
    }


    class myViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_push_event_name;
        public SwitchIosButton sb_push_event_statue;
        public int position;

        public myViewHolder(View itemView) {
            super(itemView);

            tv_push_event_name = itemView.findViewById(R.id.tv_push_event_name);
            sb_push_event_statue = itemView.findViewById(R.id.sb_push_event_statue);

            sb_push_event_statue.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchIosButton view, boolean isChecked) {
                    // Comparing against the bean stops a repeated event for the same state from
                    // resending. For example, bean false and isChecked true updates the bean and
                    // sends it, while bean true and isChecked true does nothing.
                    if (faultInfos.get(position).isNoticeEnabled() != isChecked) {//同一状态不重复设置
                        faultInfos.get(position).setNoticeEnabled(isChecked);
                        QueryUitls.setPushEventSwitch(deviceInfoBean.getIotId(),faultInfos.get(position));
                    }
                    back.back("");
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return faultInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder at the
        // position it was created for.
        return position;
    }

    public interface B {
        void back(String str);
    }
}
