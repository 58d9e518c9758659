/*
 * Shows the users bound to one device in a RecyclerView and lets the viewer change a regular
 * user's permissions or unbind them. Rows whose owned flag is 1 are shown as administrators and
 * cannot be managed, while other rows offer permission management and unbinding. Permission
 * management first asks SMSPushUtile.pquery for the user's current permission code, then popShare
 * shows two checkboxes and sends the chosen code back through padd. Unbinding calls
 * QueryUitls.unbindMember and, on success, posts to the handler to send a "0" code through
 * SMSPushUtile.control and remove the user from the list.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ManageUserBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.DialogUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopItemAction;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.popwindow.PopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each row binds one ManageUserBean from faultInfos, and unbinding removes entries from that same
 * list object, so a list passed in by the caller is changed in place.
 */
public class DeviceUsersAdapter extends RecyclerView.Adapter<DeviceUsersAdapter.myViewHolder> {
    private B backListener;
    private Context context;
    private LayoutInflater mInflater;
    private List<ManageUserBean> faultInfos;
    private Activity activity;
    /**
     * A no-argument Handler is tied to the looper of the thread that builds the adapter, so unbind
     * results are posted back to that thread before the list and the views are touched.
     */
    public Handler handler = new Handler();
    MaterialDialog materialDialog;
    DeviceInfoBean deviceInfoBean;
    //构造
    public DeviceUsersAdapter(Activity context, DeviceInfoBean deviceInfoBean, List<ManageUserBean> faultInfos) {
        // The same Activity serves as the Context for views and resources and as the owner that
        // PopWindow.Builder needs.
        this.context = context;
        this.activity = context;
        mInflater = LayoutInflater.from(context);
        this.faultInfos = faultInfos;
        this.deviceInfoBean = deviceInfoBean;
    }

    public void setBack(B backListener) {
        this.backListener = backListener;
    }

    /**
     * Replaces the list reference and redraws every row, which also refreshes the positions that
     * the click listeners captured.
     */
    public void update(List<ManageUserBean> faultInfos) {
        this.faultInfos = faultInfos;
        notifyDataSetChanged();
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化一个布局文件
        View view = mInflater.inflate(R.layout.aa_activity_device_users_item, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, final int position) {
        Log.e("推送开关功能", position + "faultInfos=" + faultInfos.get(position).toString());
        // Records the position this holder was last bound to.
        holder.position = position;
        // An owned value of 1 marks the administrator, and any other value is treated as a regular
        // user.
        if (faultInfos.get(position).getOwned() == 1) {
            holder.tv_push_event_name.setText("    " + faultInfos.get(position).getIdentityAlias() + "(管理员)");
            holder.tv_user_owned.setText("");
            Drawable drawable = context.getResources().getDrawable(R.mipmap.user_admin);
            // setCompoundDrawables draws a drawable at its existing bounds, so the bounds must be
            // set first or the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_push_event_name.setCompoundDrawables(drawable, null, null, null);
            holder.tv_unbind_user.setVisibility(View.INVISIBLE);
            // Holders are recycled, so this clears any permission listener left over from a
            // regular-user row that was bound to this holder before.
            holder.tv_user_owned.setOnClickListener(null);
        } else {
            holder.tv_push_event_name.setText("    " + faultInfos.get(position).getIdentityAlias() + "(普通用户)");
            holder.tv_user_owned.setText("权限管理");
            Drawable drawable = context.getResources().getDrawable(R.mipmap.user_admin_false);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_push_event_name.setCompoundDrawables(drawable, null, null, null);

            holder.tv_unbind_user.setVisibility(View.VISIBLE);
            holder.tv_user_owned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One SMSPushUtile is created on first use and kept in a field shared with
                    // popShare.
                    if (mSMSPushUtile == null) {
                        mSMSPushUtile = new SMSPushUtile();
                    }
                    // The result code is ignored, and the returned string is passed to popShare as
                    // the current permission code.
                    mSMSPushUtile.pquery(context, deviceInfoBean.getDeviceName(), faultInfos.get(position).getIdentityAlias(), new CallBack1<String>() {
                        @Override
                        public void listener(String back, int code) {
                            popShare(deviceInfoBean, position, back);
                        }
                    });

                }
            });

        }

        // This listener is attached to every row, but administrator rows hide the unbind view, so
        // only regular users can reach it.
        holder.tv_unbind_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is kept in a field so that onConfirm can dismiss it, and each click
                // overwrites the field with the newest dialog.
                materialDialog = DialogUtils.showMyDialog(context, "提示", "是否解除" + faultInfos.get(position).getIdentityAlias() + "与设备的绑定关系？", "确定", "取消", new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // The bean itself is captured so that the later removal targets this user
                        // even if indexes shift while the request is running.
                        final ManageUserBean user = faultInfos.get(position);
                        QueryUitls.unbindMember(user.getIotId(), user.getIdentityId(), new CallBack1<Integer>() {
                            @Override
                            public void listener(Integer back, int code) {
                                Log.e("解绑普通用户", "code=" + code);
                                // A code of 0 means the unbind succeeded; any other code only
                                // shows a failure toast.
                                if (code == 0) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Sends "0", the same code popShare uses when
                                                // neither permission is granted. Any exception is
                                                // only logged, so the row is still removed.
                                                new SMSPushUtile().control(context, deviceInfoBean.getDeviceName(), user.getIdentityAlias(), "0", new CallBack1<String>() {
                                                    @Override
                                                    public void listener(String back, int code1) {

                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Removes the bean from the list by object, then
                                            // update redraws the list so that every row gets fresh
                                            // positions.
                                            faultInfos.remove(user);
                                            update(faultInfos);
                                        }
                                    });
                                } else {
                                    // A duration of 1 is Toast.LENGTH_LONG.
                                    handler.post(() -> Toast.makeText(context, "解绑失败", 1).show());
                                }
                            }
                        });
                        // The dialog closes as soon as the request starts, without waiting for its
                        // reply.
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return faultInfos.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_push_event_name;
        public TextView tv_unbind_user;
        public TextView tv_user_owned;
        /**
         * Kept on the holder; the click listeners use the position captured in onBindViewHolder.
         */
        public int position;

        public myViewHolder(View itemView) {
            super(itemView);
            tv_push_event_name = (TextView) itemView.findViewById(R.id.tv_push_event_name);
            tv_unbind_user = (TextView) itemView.findViewById(R.id.tv_unbind_user);
            tv_user_owned = (TextView) itemView.findViewById(R.id.tv_user_owned);
        }
    }

    public interface B {
        void back(String msg);
    }

    /**
     * Created on first use by either the row click or the confirm action, so it may be null before
     * then.
     */
    public SMSPushUtile mSMSPushUtile;

    /**
     * Builds a popup with one checkbox row for control permission and one for settings permission,
     * both inflated from the same layout. The type argument holds the user's current permission
     * code and sets the starting state of the checkboxes.
     */
    public void popShare(final DeviceInfoBean deviceInfoBean, final int p, String type) {
        View view2 = LayoutInflater.from(context).inflate(R.layout.aa_popup_permission, null);
        View view3 = LayoutInflater.from(context).inflate(R.layout.aa_popup_permission, null);
        TextView permission1 = view2.findViewById(R.id.radio_name);
        TextView permission11 = view2.findViewById(R.id.radio_name1);
        AppCompatCheckBox cb_select1 = view2.findViewById(R.id.cb_select);

        // One-element arrays let the anonymous checkbox listeners and the confirm action change
        // state that they capture as final.
        final boolean[] select1 = {true};
        final boolean[] select2 = {true};

        // Decodes the code: "0" means neither permission, "1" both, "2" settings only, "3" control
        // only. Any other string, or a null one, is not handled here, and for unknown strings both
        // boxes stay checked.
        if (type.equals("0")) {
            select1[0] = false;
            select2[0] = false;
        } else if (type.equals("1")) {
            select1[0] = true;
            select2[0] = true;
        } else if (type.equals("2")) {
            select1[0] = false;
            select2[0] = true;
        } else if (type.equals("3")) {
            select1[0] = true;
            select2[0] = false;
        }

        // The listener is attached after the initial check state is set, so it only records
        // changes the user makes.
        cb_select1.setChecked(select1[0]);
        cb_select1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                select1[0] = b;
            }
        });
        permission1.setText("控制权限");
        permission11.setText("说明：决定分享者是否可操作设备");

        TextView permission2 = view3.findViewById(R.id.radio_name);
        TextView permission21 = view3.findViewById(R.id.radio_name1);
        AppCompatCheckBox cb_select2 = view3.findViewById(R.id.cb_select);
        cb_select2.setChecked(select2[0]);
        cb_select2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                select2[0] = b;
            }
        });
        permission2.setText("设置权限");
        permission21.setText("说明：决定分享者是否可设置设备配置,定时等");
        // The title names the user at index p, read from faultInfos when the popup opens.
        PopWindow.Builder builder = new PopWindow.Builder(activity)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("权限管理(" + faultInfos.get(p).getIdentityAlias() + ")")
                .addContentView(view2)
                .addContentView(view3);

        PopItemAction action = new PopItemAction("确定", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
            @Override
            public void onClick() {
                // Turns the two flags back into the same code. For example, if the popup opened
                // with "2" and the user also ticks control, both flags are true and the code sent
                // is 1.
                int type = 1;
                if (select1[0] && select2[0]) {
                    type = 1;
                } else if (!select1[0] && select2[0]) {
                    type = 2;
                } else if (select1[0] && !select2[0]) {
                    type = 3;
                } else if (!select1[0] && !select2[0]) {
                    type = 0;
                }
                if (mSMSPushUtile == null) {
                    mSMSPushUtile = new SMSPushUtile();
                }
                try {
                    // Sends the new code for this user, then writes the device name into the
                    // device's LineName property. The success toast appears as soon as these calls
                    // return without throwing.
                    mSMSPushUtile.padd(context, deviceInfoBean.getDeviceName(), faultInfos.get(p).getIdentityAlias(), type + "");
                    Map<String, Object> map = new HashMap<>();
                    map.put("LineName", deviceInfoBean.getDeviceName());
                    QueryUitls.setProperties(deviceInfoBean.getIotId(), map);
                    Toast.makeText(context, "分配完成", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from either call ends in a retry prompt instead of the success
                    // toast.
                    Toast.makeText(context, "请重试", Toast.LENGTH_SHORT).show();
                }

            }

        });


        PopWindow popWindow = builder.addItemAction(action)
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create();
        // Tapping outside the popup does not close it, so it closes only through the confirm or
        // cancel actions.
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();

    }
}
