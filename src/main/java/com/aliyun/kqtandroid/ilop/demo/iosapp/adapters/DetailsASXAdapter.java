/*
 * Renders a list of DetailsParaSXBean parameter rows in a RecyclerView. The first row shows only
 * the ll_ps block, the last row is a placeholder layout, and each row in between shows a name, a
 * live value (single or A/B/C three-phase) and optional min/max limits with a settings link.
 * Callers push new values through the updata* and updateRate methods, which change the beans in
 * the shared list and rebind one row or all rows. Tapping the settings link hands the row's bean,
 * the device info, the stored warning_protect_switch text and the position to the listener
 * registered with setCall.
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
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DetailsParaBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DetailsParaSXBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.List;

public class DetailsASXAdapter extends RecyclerView.Adapter<DetailsASXAdapter.MyViewHolder> {
    private Context mContext;
    private List<DetailsParaSXBean> mList;
    /**
     * Listener set through setCall; the tv_tosetting click handler calls it.
     */
    private call call;
    private DeviceInfoBean mDeviceInfoBean;
    /**
     * Starts empty, is replaced by updataP(String) and is passed to call.back on each settings
     * tap.
     */
    public String warning_protect_switch="";


    public static final int UPDATE_STATE = 101;
    public static final int UPDATE_NAME = 102;


    /**
     * Keeps the given list object itself, so the update methods below change the caller's beans
     * too.
     */
    public DetailsASXAdapter(Context context, List<DetailsParaSXBean> lists, DeviceInfoBean deviceInfoBean) {
        this.mContext = context;
        this.mList = lists;
        Log.e("updataList", "lists=" + lists.size());
        this.mDeviceInfoBean = deviceInfoBean;
    }

    /**
     * A null or empty list is ignored and the current rows stay on screen; otherwise the new list
     * replaces the old one and every row is rebound.
     */
    public void updataList(List<DetailsParaSXBean> lists) {
        if (lists != null && lists.size() > 0) {
            mList = lists;
            Log.e("触发物的服务k1", "updataList" + mList.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Writes the max limit when isMax is true, else the min limit; a position at or past the list
     * size is ignored. Only that row is rebound, which redraws tv_max_value or tv_min_value for
     * the para types that show them.
     */
    public void updataP(long p, int positon, boolean isMax) {
        if (mList != null && mList.size() > positon) {
        if (isMax) {
                this.mList.get(positon).setMaxValue(p);
        } else {
                this.mList.get(positon).setMinValue(p);
            }
            notifyItemChanged(positon);
        }
    }

    /**
     * Same pattern as updataP, but writes Hvpt or Lvpt, which this adapter's binding does not
     * read.
     */
    public void updataV(long p, int positon, boolean isMax) {
        if (mList != null && mList.size() > positon) {
        if (isMax) {
                this.mList.get(positon).setHvpt(p);
        } else {
                this.mList.get(positon).setLvpt(p);
            }
            notifyItemChanged(positon);
        }
    }

    /**
     * Writes Tec on the bean at positon when it is in range, then rebinds that row.
     */
    public void updataC(long p, int positon) {
        if (mList != null && mList.size() > positon) {
            this.mList.get(positon).setTec(p);
        notifyItemChanged(positon);
    }
    }

    /**
     * Stores p both as the max limit and as its decimal text, e.g. 50 gives maxValue 50 and
     * valueStr "50".
     */
    public void updateRate(long p, int positon) {
        if (mList != null && mList.size() > positon) {
            this.mList.get(positon).setMaxValue(p);
            this.mList.get(positon).setValueStr(p + "");
        }
        notifyItemChanged(positon);
    }

    /**
     * Copies both limits from a DetailsParaBean; a null bean or an out-of-range position changes
     * nothing.
     */
    public void updataP(DetailsParaBean detailsParaBean, int positon) {
        if (mList != null && mList.size() > positon&&detailsParaBean!=null) {
            this.mList.get(positon).setMaxValue(detailsParaBean.getMaxValue());
            this.mList.get(positon).setMinValue(detailsParaBean.getMinValue());
            notifyItemChanged(positon);
        }
    }


    /**
     * p + "" turns a null argument into the text "null", so the field never becomes null. The
     * click handler reads the field when tapped, so the next call.back gets the new value.
     */
    public void updataP(String p) {
        Log.e("参数设置", "----length=" + warning_protect_switch.length() + warning_protect_switch + "p=" + p);
        this.warning_protect_switch = p+"";
        notifyDataSetChanged();
    }


    public void setCall(call call1) {
        this.call = call1;
    }

    /**
     * View type 0, the last row, gets the placeholder layout; any other type gets the
     * parameter-row layout. Both use MyViewHolder, whose findViewById lookups give null for ids a
     * layout lacks.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.e("触发物的服务k1", "onCreateViewHolder=" + viewType);

        if (viewType == 0) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.aa_fragment_device_detailsa_item_null, parent, false);
        return new MyViewHolder(view);
        }else{
        View view = LayoutInflater.from(mContext).inflate(R.layout.aa_fragment_device_sx_detailsa_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }
    }

    /**
     * Gives the last row type 0 and each other row its own type, position + 1; e.g. four items
     * give types 1, 2, 3, 0. Since no two rows share a type, a holder is reused only at its own
     * position, so views removed from ll_tosetting during binding do not leak into another row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mList.size() - 1) {
        return 0;
        } else {
            return position + 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The last row is the placeholder and is left unbound.
        if (position != (mList.size() - 1)) {
            if (position == 0) {
                holder.ll_ps.setVisibility(View.VISIBLE);
                holder.ll_tosetting.setVisibility(View.GONE);
            } else {
                holder.ll_ps.setVisibility(View.GONE);
                holder.ll_tosetting.setVisibility(View.VISIBLE);
                // Only when the bean has instructions is the name itself tappable and the
                // tv_name_f marker visible; the bubble shows getValueInstructions().
                if (mList.get(position).isInstr()) {
                    holder.tv_name_f.setVisibility(View.VISIBLE);
                    holder.tv_name_1.setClickable(true);
                    holder.tv_name_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BubbleDialog bubbleDialog = new BubbleDialog(mContext);
                            View inflate = LayoutInflater.from(mContext).inflate(R.layout.aa_bubble_popup_window, null);
                            TextView tvContent = inflate.findViewById(R.id.tvContent);
                            tvContent.setText(mList.get(position).getValueInstructions());
                            bubbleDialog.setBubbleContentView(inflate).setClickedView(holder.tv_name_f).setTransParentBackground().setOffsetY(8);
                            bubbleDialog.show();
                        }
                    });
                } else {
                    holder.tv_name_1.setClickable(false);
                    holder.tv_name_f.setVisibility(View.INVISIBLE);
                }
                // Set on each middle row and shows the same bubble as tapping tv_name_1.
                holder.tv_name_f.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BubbleDialog bubbleDialog = new BubbleDialog(mContext);
                        View inflate = LayoutInflater.from(mContext).inflate(R.layout.aa_bubble_popup_window, null);
                        TextView tvContent = inflate.findViewById(R.id.tvContent);
                        tvContent.setText(mList.get(position).getValueInstructions());
                        bubbleDialog.setBubbleContentView(inflate).setClickedView(holder.tv_name_f).setTransParentBackground().setOffsetY(8);
                        bubbleDialog.show();
                    }
                });
                DetailsParaSXBean detailsParaBean = mList.get(position);
                // Types 2, 3 and 5 are three-phase: getValues() entries 0, 1 and 2 fill A, C and
                // B, with B in tv_run_value. The unused tv_name_1 is taken out of ll_tosetting,
                // not just hidden.
                if (detailsParaBean.getParaType() == 2 || detailsParaBean.getParaType() == 3 || detailsParaBean.getParaType() == 5) {
                    holder.tv_name.setVisibility(View.VISIBLE);
                    holder.tv_va.setVisibility(View.VISIBLE);
                    holder.tv_vc.setVisibility(View.VISIBLE);

                    holder.tv_name_1.setVisibility(View.GONE);
                    holder.ll_tosetting.removeView(holder.tv_name_1);

                    holder.tv_name.setText(detailsParaBean.getName());
                    holder.tv_va.setText("A相：" + TimeUtil.keepTwo(detailsParaBean.getValues()[0]) + detailsParaBean.getUnit());
                    holder.tv_vc.setText("C相：" + TimeUtil.keepTwo(detailsParaBean.getValues()[2]) + detailsParaBean.getUnit());
                    holder.tv_run_value.setText("B相：" + TimeUtil.keepTwo(detailsParaBean.getValues()[1]) + detailsParaBean.getUnit());
                } else {
                    // Other types show one value in tv_run_value, and tv_name is taken out of
                    // ll_tosetting instead.
                    holder.tv_name_1.setVisibility(View.VISIBLE);
                    holder.tv_name.setVisibility(View.GONE);
                    holder.ll_tosetting.removeView(holder.tv_name);

                    holder.tv_va.setVisibility(View.GONE);
                    holder.tv_vc.setVisibility(View.GONE);
                    holder.tv_name_1.setText(detailsParaBean.getName());
                    holder.tv_run_value.setText(TimeUtil.keepTwo(detailsParaBean.getValue()) + detailsParaBean.getUnit());
                }


                // Resets the limit views before the switch so that types no case matches, such as
                // 4 and 5, keep them hidden.
                holder.tv_max_value.setVisibility(View.INVISIBLE);
                holder.tv_min_value.setVisibility(View.GONE);
                holder.tv_end.setVisibility(View.INVISIBLE);
                holder.tv_tosetting.setVisibility(View.INVISIBLE);

                // Types 1 and 3 show only the max limit; types 2 and 6 show min and max. Each
                // limit is cast to int before the unit is appended.
                switch (detailsParaBean.getParaType()) {
                    case 1:
                    case 3:
                        holder.tv_max_value.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_tosetting.setVisibility(View.VISIBLE);
                        holder.tv_max_value.setText((int) detailsParaBean.getMaxValue() + detailsParaBean.getUnit());
                        break;
                    case 2:
                    case 6:
                        holder.tv_min_value.setVisibility(View.VISIBLE);
                        holder.tv_max_value.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_tosetting.setVisibility(View.VISIBLE);
                        holder.tv_min_value.setText((int) detailsParaBean.getMinValue() + detailsParaBean.getUnit());
                        holder.tv_max_value.setText((int) detailsParaBean.getMaxValue() + detailsParaBean.getUnit());
                        break;
                }
                // position is fixed when the row is bound, but the bean is reread from mList when
                // tapped, so values pushed by the update methods reach the listener. Type 4 rows
                // never report.
                holder.tv_tosetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailsParaBean.getParaType() == 4)
                            return;
                        call.back(mList.get(position), mDeviceInfoBean, warning_protect_switch, position);
                    }
                });
            }
        }
    }

    /**
     * Logs on every call; the count includes the placeholder row.
     */
    @Override
    public int getItemCount() {
        Log.e("触发物的服务k1", "getItemCount=" + mList.size());
        return mList.size();
    }


    /**
     * Caches the row's views once per holder so binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_name_1;
        TextView tv_name_f;
        TextView tv_va;
        TextView tv_vc;
        TextView tv_run_value;
        TextView tv_max_value;
        TextView tv_min_value;
        TextView tv_end;
        TextView tv_tosetting;
        LinearLayout ll_tosetting;
        LinearLayout ll_ps;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_run_value = itemView.findViewById(R.id.tv_run_value);
            tv_min_value = itemView.findViewById(R.id.tv_min_value);
            tv_max_value = itemView.findViewById(R.id.tv_max_value);
            tv_tosetting = itemView.findViewById(R.id.tv_tosetting);
            tv_end = itemView.findViewById(R.id.tv_end);
            ll_tosetting = itemView.findViewById(R.id.ll_tosetting);
            ll_ps = itemView.findViewById(R.id.ll_ps);
            tv_name_f = itemView.findViewById(R.id.tv_name_f);
            tv_name_1 = itemView.findViewById(R.id.tv_name_1);
            tv_va = itemView.findViewById(R.id.tv_va);
            tv_vc = itemView.findViewById(R.id.tv_vc);

        }

    }

    /**
     * Settings callback: receives the tapped bean, the adapter's device info, the current
     * warning_protect_switch text and the row position.
     */
    public interface call {
        public void back(DetailsParaSXBean detailsParaBean, DeviceInfoBean deviceInfoBean, String protect_switch, int positon);

    }

    /**
     * The update methods call notifyItemChanged without a payload, so they arrive here with empty
     * payloads and take the full bind. Any exception thrown while binding is printed, not
     * rethrown.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, @NonNull List<Object> payloads) {

        try {
            if (payloads.isEmpty()) {//payloads为空代表执行全量更新
                onBindViewHolder(holder, position);
            } else {

                if (payloads.get(0) instanceof Integer) {
                    int stateCode = (int) payloads.get(0);

            }

            }
        } catch (Exception o) {
            o.printStackTrace();
        }

    }

}
