/*
 * Binds LogItemInfo entries into rows that show the body, the title joined to the device nickname,
 * and a time and a day string made from the creation time. The list is held by reference;
 * update(list) swaps it and redraws everything. If LayoutInflater.from fails on the given context,
 * the constructor falls back to the application instance.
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
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.LogItemInfo;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;

import java.util.List;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.myViewHolder> {
    private LayoutInflater mInflater;
    private List<LogItemInfo> faultInfos;
    private Context context;
    private B backCallback;
    /**
     * update() flips this flag and redraws; onBindViewHolder does not read it.
     */
    private boolean isTupian = true;

    public LogAdapter(Context context, List<LogItemInfo> faultInfos) {
        this.context = context;
        // The inflater is built once here; the application instance is used only if the given
        // context throws.
        try {
            this.mInflater = LayoutInflater.from(context);
        }catch (Exception e){
            e.printStackTrace();
            this.mInflater = LayoutInflater.from(AApplication.getInstance());
        }
        this.faultInfos = faultInfos;
    }

    public void setBack(B backCallback){
        this.backCallback = backCallback;
    }

    /**
     * The new list must be non-null because its size is logged before the redraw.
     */
    public void update(List<LogItemInfo> faultInfo){
        this.faultInfos = faultInfo;
        Log.e("日志查询时间选择",""+faultInfos.size());
        notifyDataSetChanged();
    }

    public void update(){
        isTupian = !isTupian;
        notifyDataSetChanged();
    }


    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aa_fragment_log_item, parent, false);
        myViewHolder holder = new myViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {
        holder.tv_log_name.setText(faultInfos.get(position).body);
        // title and nickname are joined with no separator, and device must be non-null.
        holder.tv_log_user.setText(faultInfos.get(position).title+""+faultInfos.get(position).device.nickName);
        // getTime() gives milliseconds and integer division by 1000 turns it into whole seconds
        // for TimeUtil, so 5,999 ms becomes 5.
        holder.tv_log_time.setText(TimeUtil.getStrHS(faultInfos.get(position).getGmtCreate().getTime()/1000));
        holder.tv_day.setText(TimeUtil.getLogTime(faultInfos.get(position).getGmtCreate().getTime()/1000));

    }

    @Override
    public int getItemCount() {
        return faultInfos.size();
    }

    public interface B{
        void back(String str);
    }

    class myViewHolder extends RecyclerView.ViewHolder {


        public TextView tv_log_name,tv_log_user,tv_log_time,tv_day;

        public myViewHolder(View itemView) {
            super(itemView);

            tv_log_name = itemView.findViewById(R.id.tv_log_name);
            tv_log_user = itemView.findViewById(R.id.tv_log_user);
            tv_log_time = itemView.findViewById(R.id.tv_log_time);
            tv_day = itemView.findViewById(R.id.tv_day);

        }
    }
}
