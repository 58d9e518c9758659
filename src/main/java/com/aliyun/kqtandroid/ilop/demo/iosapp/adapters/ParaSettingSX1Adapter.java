/*
 * RecyclerView adapter that always reports a single row built from the
 * aa_activity_para_set_sx_item1 layout. The constructor keeps only the context, from which it
 * creates the inflater. The row's views are looked up when the holder is created, and binding sets
 * none of them, so the row shows the layout as inflated. A setPara callback can be registered
 * through setParaBack.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ParaSXOnebean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.PushEventSwitchBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

import java.util.List;

public class ParaSettingSX1Adapter extends RecyclerView.Adapter<ParaSettingSX1Adapter.myViewHolder> {

    private setPara para;

    /**
     * Stores the callback that receives a ParaSXOnebean and its index; registering again replaces
     * the earlier callback.
     */
    public void setParaBack(setPara para) {
        this.para = para;
    }

    public interface ParaBackListener {
        public void back(String data);
    }

    public interface ParaSwitchListener {
        public void back(boolean data, PushEventSwitchBean data1);
    }

    public interface setPara {
        public void para(ParaSXOnebean oneBean, int index);
    }

    private Context context;
    private LayoutInflater mInflater;

    /**
     * LayoutInflater.from(context) is resolved once here and shared by every onCreateViewHolder
     * call.
     */
    public ParaSettingSX1Adapter(Context context, DeviceInfoBean deviceInfoBean, List<ParaSXOnebean> faultInfos, long errpEnabled, String[] strings) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aa_activity_para_set_sx_item1, parent, false);
        Log.e("推送开关功能", "onCreateViewHolder");
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {
    }

    @Override
    public int getItemCount() {

        // The count is fixed at 1, independent of any list, so onBindViewHolder is only called for
        // position 0.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        // With one row this yields view type 0; mapping type to position keeps each position's
        // holder separate.
        return position;
    }


    class myViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_name_f;
        SwitchIosButton switch_button;
        LinearLayout ll_1;
        LinearLayout ll_sab;
        TextView tv_min;
        TextView tv_max;
        IndicatorSeekBar sb_1;

        /**
         * Holds references to the row's two name labels, switch, two containers, min and max
         * labels and seek bar, all looked up once when RecyclerView creates the single holder.
         */
        public myViewHolder(final View itemView) {
            super(itemView);
            ll_1 = itemView.findViewById(R.id.ll_1);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_name_f = itemView.findViewById(R.id.tv_name_f);
            switch_button = itemView.findViewById(R.id.switch_button);
            ll_sab = itemView.findViewById(R.id.ll_sab);
            tv_min = itemView.findViewById(R.id.tv_min);
            tv_max = itemView.findViewById(R.id.tv_max);
            sb_1 = itemView.findViewById(R.id.sb_1);

        }
    }
}
