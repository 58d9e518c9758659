/*
 * Displays a list of MessageItemAInfo entries in a RecyclerView, with one row per entry showing
 * the device name and the user account. The caller passes the list in the constructor and can swap
 * it later with update(list), which redraws every row. Rows are built from one layout and filled
 * by position from whichever list is current.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.MessageItemAInfo;

import java.util.List;

public class MessageCenterBAdapter extends RecyclerView.Adapter<MessageCenterBAdapter.myViewHolder> {

    private BackListener backListener;
    public void setBack(BackListener backListener) {
        this.backListener = backListener;
    }
    private boolean isTupian=true;
    public interface BackListener {
        public void back(String smsData);
    }

    private Context context;
    private LayoutInflater mInflater;
    private List<MessageItemAInfo> faultInfos;

    /**
     * The list is held by reference, so getItemCount and binding read whatever list was most
     * recently given.
     */
    public MessageCenterBAdapter(Context context, List<MessageItemAInfo> faultInfos) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.faultInfos = faultInfos;
    }

    /**
     * Replaces the backing list wholesale and calls notifyDataSetChanged, so every visible row is
     * rebound rather than animating individual changes.
     */
    public void update(List<MessageItemAInfo> faultInfos) {
        this.faultInfos = faultInfos;
        notifyDataSetChanged();
    }

    /**
     * Flips isTupian and rebinds every row; the list itself is not touched.
     */
    public void update() {
         isTupian=!isTupian;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row layout params suited to it.
        View view = mInflater.inflate(R.layout.aa_fragment_message_b_item, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {

        // Each bind overwrites both texts, so a recycled holder does not keep the previous row's
        // values.
        holder.tv_device_name.setText(faultInfos.get(position).getDeviceName());
        holder.tv_device_user.setText(faultInfos.get(position).getUserAccount());

    }

    @Override
    public int getItemCount() {

        return faultInfos.size();
    }



    /**
     * Looks up the row's views once at creation, so binding avoids repeated findViewById calls.
     */
    class myViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_tongyi;  //同意
        public TextView tv_jujue;  //拒绝
        public TextView tv_device_name;
        public TextView  tv_device_user;
        public myViewHolder(final View itemView) {
            super(itemView);
            tv_device_name = itemView.findViewById(R.id.tv_device_name);
            tv_device_user=itemView.findViewById(R.id.tv_device_user);
            tv_tongyi = itemView.findViewById(R.id.tv_tongyi);
            tv_jujue = itemView.findViewById(R.id.tv_jujue);


        }
    }
}
