/*
 * Lists device-share invitations (ShareNewBean) with buttons chosen by status: -1 shows accept and
 * reject, while 0 and 1 show a grey accepted or rejected label. Accept and reject send the record
 * id with 1 or 0 to QueryUitls.confirmShareForDeviceName. When the result code is 0, the change is
 * posted to the handler's thread, which rewrites the bean's status and description and redraws its
 * row. Accepting also sends an SMS push when a non-empty string comes back and broadcasts
 * "device_refresh" locally.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ShareNewBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;

import java.util.List;

public class MessageCenterAAdapter extends RecyclerView.Adapter<MessageCenterAAdapter.myViewHolder> {
    private LayoutInflater mInflater;
    private List<ShareNewBean> faultInfos;
    private B backCallback;
    private Context context;
    private boolean isTupian = true;
    /**
     * Created with the looper of the thread that builds the adapter, so the share results run on
     * that thread whichever thread calls the listener.
     */
    public Handler handler = new Handler();
    public MessageCenterAAdapter(Context context, List<ShareNewBean> faultInfos) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.faultInfos = faultInfos;
    }

    public void setBack(B backCallback){
        this.backCallback = backCallback;
    }

    public void update(List<ShareNewBean> faultInfos){
        this.faultInfos = faultInfos;
        notifyDataSetChanged();
    }

    public void update(){
        isTupian = !isTupian;
        notifyDataSetChanged();
    }

    /**
     * Redraws one row only when position is below the list size; larger positions are ignored.
     */
    public void update(int position){
        if(faultInfos.size()>position) {
            notifyItemChanged(position);
        }
    }


    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aa_fragment_message_a_item, parent, false);
        myViewHolder holder = new myViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {
        Log.e("共享消息","faultInfos="+faultInfos.toString());
        holder.tv_device_name.setText(faultInfos.get(position).getDeviceName());
        holder.tv_device_user.setText(faultInfos.get(position).getDescription());
        // Both buttons start hidden so recycled rows do not keep an earlier row's buttons;
        // changeBt then shows them by status.
        holder.tv_tongyi.setVisibility(View.INVISIBLE);
        holder.tv_jujue.setVisibility(View.INVISIBLE);
        changeBt(holder,position);
        holder.tv_tongyi.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The bean is captured at click time, so the later indexOf finds its current row.
                // If the list was replaced in the meantime, the index is -1 and nothing is
                // redrawn.
                final ShareNewBean bean = faultInfos.get(position);
                QueryUitls.confirmShareForDeviceName(bean.getRecordId(),1,new CallBack1<String>(){
                    @Override
                    public void listener(String s, int i) {
                        Log.e("同意分享设备","get5 code="+i);
                        // Only result code 0 changes anything; any other code leaves the row as it
                        // was.
                        if(i==0){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty result string skips the SMS push but still
                                    // sends the refresh broadcast.
                                    if(s!=null&&!s.equals("")) {
                                        new SMSPushUtile().add(context, s,LoginBusiness.getUserInfo().userPhone);
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("device_refresh");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    Log.e("同意分享设备","get5 code="+i+"----position="+position);
                                    // Status 0 makes changeBt show the accepted label on the next
                                    // bind.
                                    bean.setStatus(0);
                                    bean.setDescription("您已接受了"+bean.getReceiverAlias()+"的共享设备");
                                    int index = faultInfos.indexOf(bean);
                                    if(index>=0) {
                                        update(index);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
        holder.tv_jujue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final ShareNewBean bean = faultInfos.get(position);
                // Second argument 0 marks a rejection, against 1 for acceptance.
                QueryUitls.confirmShareForDeviceName(bean.getRecordId(),0,new CallBack1<String>(){
                    @Override
                    public void listener(String s, int i) {
                        if(i==0){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Status 1 makes changeBt show the rejected label.
                                    bean.setStatus(1);
                                    bean.setDescription("您已拒绝了"+bean.getReceiverAlias()+"的共享设备");
                                    int index = faultInfos.indexOf(bean);
                                    if(index>=0) {
                                        update(index);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return faultInfos.size();
    }

    public interface B{
        void back(String str);
    }

    class myViewHolder extends RecyclerView.ViewHolder {


        public TextView tv_device_name,tv_device_user,tv_tongyi,tv_jujue;

        public myViewHolder(View itemView) {
            super(itemView);

            tv_device_name = itemView.findViewById(R.id.tv_device_name);
            tv_device_user = itemView.findViewById(R.id.tv_device_user);
            tv_tongyi = itemView.findViewById(R.id.tv_tongyi);
            tv_jujue = itemView.findViewById(R.id.tv_jujue);

        }
    }

    /**
     * Sets the buttons for row p from its status. For example, status 0 hides the accept button
     * and turns the reject button into a grey "已接受" label, while an unexpected status such as 2
     * hides both. The accepted and rejected cases also re-set the name and description texts.
     */
    public void changeBt(myViewHolder holder,int p){
        switch (faultInfos.get(p).getStatus()){
            case -1:
                holder.tv_tongyi.setVisibility(View.VISIBLE);
                holder.tv_jujue.setVisibility(View.VISIBLE);
                holder.tv_tongyi.setText("接受");
                // Pending rows use green for accept and the accent color for reject.
                holder.tv_tongyi.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.tv_jujue.setText("拒绝");
                holder.tv_jujue.setTextColor(context.getResources().getColor(R.color.colorAccent));
                break;
            case 0:
                holder.tv_tongyi.setVisibility(View.INVISIBLE);
                holder.tv_jujue.setVisibility(View.VISIBLE);
                holder.tv_jujue.setText("已接受");
                holder.tv_device_name.setText(faultInfos.get(p).getDeviceName());
                holder.tv_device_user.setText(faultInfos.get(p).getDescription());
                holder.tv_jujue.setTextColor(context.getResources().getColor(R.color.colorText5));
                break;
            case 1:
                holder.tv_tongyi.setVisibility(View.INVISIBLE);
                holder.tv_jujue.setVisibility(View.VISIBLE);
                holder.tv_jujue.setText("已拒绝");
                holder.tv_device_name.setText(faultInfos.get(p).getDeviceName());
                holder.tv_device_user.setText(faultInfos.get(p).getDescription());
                holder.tv_jujue.setTextColor(context.getResources().getColor(R.color.colorText5));
                break;
            default:
                holder.tv_tongyi.setVisibility(View.INVISIBLE);
                holder.tv_jujue.setVisibility(View.INVISIBLE);
                break;

        }
    }
}
