/*
 * Shows a list of DeviceInfoBean rows, each with a name, a connection icon, a fault or lock state,
 * an on/off label and an expandable panel (ll_1). Callers either swap the whole list with
 * update(list) or patch fields of one row with updata, updata2 or updata3; each writes into the
 * shared list item and redraws only that position. update() flips whether each row's image is
 * shown and collapses every row. Tapping ib_device_1 expands at most one row at a time through
 * hidden(), which remembers the last tapped row in selectIndex1. A row in fault state 2 instead
 * reports (1, position) to callBack1, and tapping ll_2 reports (0, position).
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.popupUtil.FitPopupUtil;

import java.util.List;

public class DevicesBAdapter extends RecyclerView.Adapter<DevicesBAdapter.myViewHolder> {
    private LayoutInflater mInflater;
    private List<DeviceInfoBean> faultInfos;
    private B backCallback;
    private Context context;
    private boolean isTupian = false;
    private CallBack1<Integer> callBack1;
    private List<DevicePropertiesBean> devicePropertiesBean;
    /**
     * Position passed to the latest hidden() call, or -1 before any tap.
     */
    private int selectIndex = -1;
    /**
     * Last row handled by hidden(); -2 and -1 both mean no row has been tapped since the last
     * reset.
     */
    private int selectIndex1 = -2;
    public int ix = 0;
    /**
     * The list is kept by reference, so rows patched by the updata methods are the caller's own
     * DeviceInfoBean objects.
     */
    public DevicesBAdapter(Context context, List<DeviceInfoBean> faultInfos) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.faultInfos = faultInfos;
    }

    public void setBack(B backCallback){
        this.backCallback = backCallback;
    }

    /**
     * Resets both selection markers so the next tap takes hidden()'s first-tap branch, but leaves
     * each bean's select flag as it arrives, so a bean already marked selected still binds
     * expanded.
     */
    public void update(List<DeviceInfoBean> faultInfos){
        this.faultInfos = faultInfos;
        selectIndex = -1;
        selectIndex1 = -2;
        notifyDataSetChanged();
    }
    /**
     * Copies only fault_state into row p and redraws that row. The bean must be non-null because
     * it is logged before the range check; a null list or p at or past the end skips the update.
     */
    public void updata(DeviceInfoBean deviceInfoBean, int p) {
        Log.e("获取物的属性","3deviceInfoBean="+deviceInfoBean.toString()+"---p="+p);
        if(faultInfos!=null&&p<faultInfos.size()) {
            Log.e("获取物的属性","4deviceInfoBean="+deviceInfoBean.toString()+"---p="+p);
            faultInfos.get(p).setFault_state(deviceInfoBean.getFault_state());
            notifyItemChanged(p);
        }
    }
    /**
     * Copies the signal, cid, anpei, devicType and ver fields into row p and leaves fault_state
     * and kaiguan untouched.
     */
    public void updata3(DeviceInfoBean deviceInfoBean, int p) {
        if(faultInfos!=null&&p<faultInfos.size()) {
            faultInfos.get(p).setSignal(deviceInfoBean.getSignal());
            faultInfos.get(p).setCid(deviceInfoBean.getCid());
            faultInfos.get(p).setAnpei(deviceInfoBean.getAnpei());
            faultInfos.get(p).setDevicType(deviceInfoBean.getDevicType());
            faultInfos.get(p).setVer(deviceInfoBean.getVer());
            notifyItemChanged(p);
        }
    }
    /**
     * Copies only the kaiguan (on/off) value into row p.
     */
    public void updata2(DeviceInfoBean deviceInfoBean, int p) {
        Log.e("获取物的属性","5deviceInfoBean="+deviceInfoBean.toString()+"---p="+p);
        if(faultInfos!=null&&p<faultInfos.size()) {
            Log.e("获取物的属性","6deviceInfoBean="+deviceInfoBean.toString()+"---p="+p);
            faultInfos.get(p).setKaiguan(deviceInfoBean.getKaiguan());
            notifyItemChanged(p);
        }
    }

    /**
     * The image flag always flips, but the selection reset and redraw happen only when the list
     * has rows. With an empty list the new flag takes effect on the next bind.
     */
    public void update(){
        isTupian = !isTupian;
        if(faultInfos!=null&&faultInfos.size()!=0) {
            selectIndex = -1;
            selectIndex1 = -2;
            for(int i=0;i<faultInfos.size();i++){
                faultInfos.get(i).setSelect(false);
            }
            notifyDataSetChanged();
        }
    }

    public void setCallBack1(CallBack1<Integer> callBack1){
        this.callBack1 = callBack1;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aa_fragment_main_b_devices_item, parent, false);
        myViewHolder holder = new myViewHolder(view);
        return holder;
    }

    /**
     * Holders are recycled, so every view state below is set on each bind rather than only when it
     * changes.
     */
    @Override
    public void onBindViewHolder(final myViewHolder holder, final int position) {
        if (!faultInfos.get(position).isSelect()) {
            holder.ll_1.setVisibility(View.GONE);
        } else {
            if(holder.ll_1.getVisibility()==View.GONE)
            holder.ll_1.setVisibility(View.VISIBLE);
        }
        if(isTupian){
            if(holder.iv_scene_graph.getVisibility()!=View.VISIBLE)
                holder.iv_scene_graph.setVisibility(View.VISIBLE);
        }else{
            holder.iv_scene_graph.setVisibility(View.GONE);
        }
        // A null or empty nickname falls back to the device name followed by the "(默认)" suffix.
        if(faultInfos.get(position).getNickName()!=null&&!faultInfos.get(position).getNickName().equals("")){
            holder.tv_device_name.setText(faultInfos.get(position).getNickName());
        }else{
            holder.tv_device_name.setText(faultInfos.get(position).getDeviceName()+"(默认)");
        }

        // Statuses 0 and 3 both show the offline icon and any value other than 0, 1 or 3 shows the
        // disabled icon. For status 1, netType must be non-null because equals is called on it;
        // "NET_CELLULAR" maps to the 2G icon, "NET_WIFI" to the Wi-Fi icon and anything else to
        // Ethernet.
        if(faultInfos.get(position).getStatus() == 0 ){
            //离线
            holder.ib_device_statu.setImageResource(R.drawable.ic_offline);
        }else if(faultInfos.get(position).getStatus() == 1){
            //上线

            if(faultInfos.get(position).getNetType().equals("NET_CELLULAR")){
                holder.ib_device_statu.setImageResource(R.drawable.ic_2g);
            }else if(faultInfos.get(position).getNetType().equals("NET_WIFI")){
                holder.ib_device_statu.setImageResource(R.drawable.ic_wifi);
            }else {
                holder.ib_device_statu.setImageResource(R.drawable.ic_ethernet);
            }

        }else if(faultInfos.get(position).getStatus()==3){
            holder.ib_device_statu.setImageResource(R.drawable.ic_offline);
        }else{
            holder.ib_device_statu.setImageResource(R.drawable.ic_disable);
        }
        // The branches below change only the texts and ib_device_2, so these four views stay
        // INVISIBLE after binding.
        holder.tv_device_fault_state.setVisibility(View.INVISIBLE);
        holder.tv_kaiguan.setVisibility(View.INVISIBLE);
        holder.tv_suokong.setVisibility(View.INVISIBLE);
        holder.tv_qingchuguzhang.setVisibility(View.INVISIBLE);
        // State 3 sets "故障中", 1 sets "远程锁控" and 2 sets "本地锁控". Only state 2 leaves ib_device_2
        // INVISIBLE, keeping its space, while every other state makes it GONE.
        if(faultInfos.get(position).getFault_state()==3){
            holder.ib_device_2.setVisibility(View.GONE);
            holder.tv_device_fault_state.setVisibility(View.INVISIBLE);
            holder.tv_device_fault_state.setText("故障中");
            holder.tv_qingchuguzhang.setVisibility(View.INVISIBLE);

        }else if(faultInfos.get(position).getFault_state()==1){
            holder.ib_device_2.setVisibility(View.GONE);
            holder.tv_device_fault_state.setVisibility(View.INVISIBLE);
            holder.tv_device_fault_state.setText("远程锁控");
            holder.tv_suokong.setVisibility(View.INVISIBLE);

        }else if(faultInfos.get(position).getFault_state()==2){
            holder.tv_device_fault_state.setVisibility(View.INVISIBLE);
            holder.tv_device_fault_state.setText("本地锁控");
            holder.ib_device_2.setVisibility(View.INVISIBLE);

        }else{
            holder.ib_device_2.setVisibility(View.GONE);
            holder.tv_kaiguan.setVisibility(View.INVISIBLE);
            holder.tv_suokong.setVisibility(View.INVISIBLE);
        }

        // Only 0 reads as off; any other value, such as 2, shows "开".
        if(faultInfos.get(position).getKaiguan()==0){
            holder.tv_kaiguan.setText("关");
        }else{
            holder.tv_kaiguan.setText("开");
        }
        // position is captured at bind time and the row is read again when the click happens.
        holder.ib_device_1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // hidden() only changes select flags and redraws the previously expanded row, so
                // this holder's panel is set directly here to match the tapped row's new flag.
                if(faultInfos.get(position).getFault_state()!=2){
                    hidden(position);
                    if (faultInfos.get(position).isSelect()) {
                        holder.ll_1.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_1.setVisibility(View.GONE);
                    }
                }else{
                    // A row in state 2 never expands; the tap is reported as code 1 with its
                    // position.
                    if(callBack1!=null){
                        callBack1.listener(1,position);
                    }
                }

            }
        });
        // Reports code 0 with the row position.
        holder.ll_2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                callBack1.listener(0,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        Log.e("listByAccount","getItemCount="+faultInfos.size());
        return faultInfos.size();
    }

    public interface B{
        void back(String str);
    }

    /**
     * Caches the row's child views once per holder so binding avoids repeated findViewById
     * lookups.
     */
    class myViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_scene_graph;
        public ImageButton ib_device_statu;
        public TextView tv_device_name;
        public ImageButton ib_device_manger;
        public TextView tv_device_fault_state;
        public ImageButton ib_device_1,ib_device_2;
        public LinearLayout ll_1,ll_device_1,ll_2;
        public Button tv_kaiguan,tv_suokong,tv_qingchuguzhang;

        public myViewHolder(View itemView) {
            super(itemView);

            iv_scene_graph = itemView.findViewById(R.id.iv_scene_graph);
            ib_device_statu = itemView.findViewById(R.id.ib_device_statu);
            tv_device_name = itemView.findViewById(R.id.tv_device_name);

            tv_device_fault_state = itemView.findViewById(R.id.tv_device_fault_state);
            ib_device_1 = itemView.findViewById(R.id.ib_device_1);
            ib_device_manger = itemView.findViewById(R.id.ib_device_manger);
            ll_1 = itemView.findViewById(R.id.ll_1);

            ll_2 = itemView.findViewById(R.id.ll_2);
            tv_kaiguan = itemView.findViewById(R.id.tv_kaiguan);
            tv_suokong = itemView.findViewById(R.id.tv_suokong);
            tv_qingchuguzhang = itemView.findViewById(R.id.tv_qingchuguzhang);
            ib_device_2 = itemView.findViewById(R.id.ib_device_2);
            ll_device_1 = itemView.findViewById(R.id.ll_device_1);


        }
    }

    /**
     * The context is cast to Activity, so this works only when the adapter was built with an
     * Activity; the popup's chosen string is shown as a short toast.
     */
    private void initPopup(View view) {
        FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) context);
        fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
            @Override
            public void onClick(String string) {
                Toast.makeText(context,string,Toast.LENGTH_SHORT).show();
            }
        });
        fitPopupUtil.showPopup(view);

    }

    /**
     * Toggles the select flag of row p and collapses the row tapped before it. For example,
     * starting from -2, tapping row 2 sets selectIndex1 to 2 and marks row 2 selected. Tapping row
     * 5 then clears row 2 and redraws it, marks row 5 selected and sets selectIndex1 to 5. Tapping
     * row 5 again takes the same-row branch and clears it. An empty or null list leaves the flags
     * unchanged, though selectIndex is still set.
     */
    public void hidden(int p){
        Log.e("列表显示逻辑","p="+p);
        selectIndex = p;
        if(faultInfos!=null&&faultInfos.size()>0){

            // A different row than last time: the previous row is collapsed and redrawn before the
            // tapped row is toggled.
            if(selectIndex1!=-2&&selectIndex1!=-1&&selectIndex1!=selectIndex){
                //点击了新的
                if(faultInfos.get(selectIndex1).isSelect()){
                    faultInfos.get(selectIndex1).setSelect(false);
                    notifyItemChanged(selectIndex1);
                }
                if(faultInfos.get(selectIndex).isSelect()){
                    faultInfos.get(selectIndex).setSelect(false);
                }else{
                    faultInfos.get(selectIndex).setSelect(true);
                }
                selectIndex1 = selectIndex;
            }else if(selectIndex1==-2||selectIndex1==-1){
                //第一次点击
                selectIndex1 = selectIndex;
                if(faultInfos.get(selectIndex1).isSelect()){
                    faultInfos.get(selectIndex).setSelect(false);
                }else{
                    faultInfos.get(selectIndex).setSelect(true);
                }
            }else if(selectIndex1==selectIndex){
                if(faultInfos.get(selectIndex1).isSelect()){
                    faultInfos.get(selectIndex).setSelect(false);
                }else{
                    faultInfos.get(selectIndex).setSelect(true);
                }
            }
        }
    }

}
