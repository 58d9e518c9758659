/*
 * Fills a RecyclerView with Scene01 rows from aa_fragment_scene1_item, each with title,
 * description, a fixed icon, a settings area, an enable switch and a run button. A tap on the
 * settings area passes the scene id to the listener set by setCall; for valid scenes the switch
 * sends state changes through Utiles.switchScene and the run button calls Utiles.fireScene. Each
 * bind clears the switch and run listeners before showing the stored state, so showing that state
 * cannot start a request and no handler from an earlier bind remains.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.Utiles;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.TimeZone;

public class Scene1Adapter extends RecyclerView.Adapter<Scene1Adapter.MyViewHolder> {

    private List<Scene01> mList;
    private Context mContext;

    public Scene1Adapter(Context mContext,List<Scene01> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * A null or empty list is ignored and the shown rows stay; otherwise the new list is kept by
     * reference and every row redrawn.
     */
    public void updataList(List<Scene01> mlist) {
        if (mlist != null&&mlist.size()>0) {
            this.mList = mlist;
            notifyDataSetChanged();
        }
    }

    private call call;
    private call1 call1;
    public void setCall(Scene1Adapter.call call ){this.call=call;}

    public void setCall1(Scene1Adapter.call1 call ){this.call1=call;}


    @Override
    public Scene1Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.aa_fragment_scene1_item, parent, false);
        return new Scene1Adapter.MyViewHolder(view);
    }

    // Every row gets its own view type, so holders are not shared between rows
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public void onBindViewHolder(final Scene1Adapter.MyViewHolder holder, final int position) {
        final Scene01 scene01 = mList.get(position);
        holder.tv_title.setText(scene01.getName());
        holder.tv_sub.setText(scene01.getDescription());

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.scene_device);
        options.error(R.mipmap.scene_device);
        // No real image is loaded: placeholder and error image are both scene_device, so every row
        // shows it.
        Glide.with(mContext).load("").apply(options).into(holder.ib_icon);

        holder.to_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                            // call is used without a null check, so setCall must run before any
                            // settings area is tapped.
                            call.back(scene01.getId());
            }
        });
        holder.sb_scene_statue.setOnCheckedChangeListener(null);
        holder.bt_todo.setOnClickListener(null);
        holder.sb_scene_statue.setChecked(scene01.isEnable());
        // Invalid scenes get neither the switch listener nor the run button
        if (!scene01.isValid()){
            return;
        }
        holder.sb_scene_statue.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchIosButton view, final boolean isChecked) {
                // Setting the switch to its stored state sends nothing, so if the failure reset
                // below re-enters this listener, no second request goes out.
                if (isChecked ==scene01.isEnable()){

                }else {
                    Utiles.switchScene(scene01.getId(), isChecked, new CallBack1<String>() {
                        @Override
                        public void listener(String back, int code) {
                            // Only code 200 stores the new state on the Scene01; any other code
                            // puts the switch back to isEnable.
                            if (200 == code) {
                             scene01.setEnable(isChecked);

                            } else {
                                holder.sb_scene_statue.setChecked(scene01.isEnable());
                            }
                        }
                    });
                }
            }
        });
        holder.bt_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene id is the only input; any value fireScene returns is not used.
                Utiles.fireScene(scene01.getId());
            }
        });
    }

    /**
     * Returns the default time zone's short standard-time name in the default locale.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String strTz = tz.getDisplayName(false, TimeZone.SHORT);
        return strTz;
    }


    @Override
    public int getItemCount() {
        // mList must be non-null here; the constructor takes it as given and updataList never
        // assigns null.
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_title;
        TextView tv_sub;
        ImageButton ib_icon;
        LinearLayout to_setting;
        SwitchIosButton sb_scene_statue;
        Button bt_todo;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_sub = (TextView) itemView.findViewById(R.id.tv_sub);
            ib_icon = (ImageButton) itemView.findViewById(R.id.ib_icon);
            to_setting= (LinearLayout) itemView.findViewById(R.id.to_setting);
            sb_scene_statue = (SwitchIosButton) itemView.findViewById(R.id.sb_scene_statue);
            bt_todo = (Button) itemView.findViewById(R.id.bt_todo);
        }
    }
    public interface call{
        void back(String id);
    }

    public interface call1{
        void back(String id,boolean istrue);
    }

}
