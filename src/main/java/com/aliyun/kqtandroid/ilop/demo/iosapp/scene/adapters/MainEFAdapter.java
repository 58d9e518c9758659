/*
 * Fills a RecyclerView with Scene01 rows built from aa_fragment_e_item: title, description, icon,
 * a settings area and an enable switch. onBindViewHolder gives each row listeners that keep that
 * row's Scene01 and holder; the switch listener sends only real changes to Utiles.switchScene, and
 * its callback either stores the new state in the Scene01 or puts the switch back. mContext must
 * be an Activity, because the settings tap casts it to open the router page, and the list passed
 * in is kept by reference.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.Utiles;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.Scene01;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.TimeZone;

/**
 * Binds Scene01 rows. Toggling a row's switch sends the new state through Utiles.switchScene, and tapping
 * the settings area opens the scene page through the router.
 */
public class MainEFAdapter extends RecyclerView.Adapter<MainEFAdapter.MyViewHolder> {

    private List<Scene01> mList;
    private Context mContext;

    public MainEFAdapter(Context mContext, List<Scene01> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * A null or empty list is ignored, leaving the shown rows; any other list replaces the
     * reference and redraws all rows.
     */
    public void updataList(List<Scene01> mlist) {
        if (mlist != null && mlist.size() > 0) {
            this.mList = mlist;
            notifyDataSetChanged();
        }
    }

    private call call;
    private call1 call1;

    public void setCall(MainEFAdapter.call call) {
        this.call = call;
    }

    public void setCall1(MainEFAdapter.call1 call1) {
        this.call1 = call1;
    }

    @Override
    public MainEFAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so each row inflates the same layout whatever getItemViewType
        // returned.
        View view = LayoutInflater.from(mContext).inflate(R.layout.aa_fragment_e_item, parent, false);
        return new MainEFAdapter.MyViewHolder(view);
    }

    // Every row gets its own view type, so holders are not shared between rows
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public void onBindViewHolder(final MainEFAdapter.MyViewHolder holder, final int position) {
        final Scene01 scene01 = mList.get(position);
        Log.e("get5",mList.get(position).getDescription()+"----"+mList.get(position).type);
        holder.tv_title.setText(scene01.getName());
        holder.tv_sub.setText(scene01.getDescription());
        // A non-empty icon is loaded from its own URL and an empty one from a fixed default image,
        // both with icon_tourists as placeholder and error image; getIcon must not return null,
        // since equals is called on it.
        if (!scene01.getIcon().equals("")){
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_tourists);
        options.error(R.mipmap.icon_tourists);
        Glide.with(mContext).load(scene01.getIcon()).apply(options).into(holder.ib_icon);}else {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.icon_tourists);
            options.error(R.mipmap.icon_tourists);
            Glide.with(mContext).load("https://img.alicdn.com/tfs/TB10G8tPrvpK1RjSZFqXXcXUVXa-144-144.png").apply(options).into(holder.ib_icon);
        }


        holder.to_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("get2", "" + getCurrentTimeZone());
                String code = "link://router/scene";
                Bundle bundle = new Bundle();
                // groupId goes into the bundle only when non-null and non-empty, while sceneId is
                // always put.
                if (scene01.getGroupId() != null&&!scene01.getGroupId().equals("")){
                    bundle.putString("groupId",scene01.getGroupId());
                }
                bundle.putString("sceneId",scene01.getId());

                Router.getInstance().toUrlForResult((Activity) mContext,code,2,bundle);

            }
        });
        // The old listener is removed before setChecked, so showing the stored state on a rebound
        // holder cannot send a switchScene request.
        holder.sb_scene_statue.setOnCheckedChangeListener(null);
        holder.sb_scene_statue.setChecked(scene01.isEnable());
        holder.sb_scene_statue.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchIosButton view, final boolean isChecked) {
                // Only a change away from the stored state sends a request. Example: stored true,
                // the user turns it off, false differs from true, so switchScene runs; if the
                // reset to true after a failure comes back here, true equals true and nothing is
                // sent.
                if (isChecked == scene01.isEnable()) {

                } else {
                    Utiles.switchScene(scene01.getId(), isChecked, new CallBack1<String>() {
                        @Override
                        public void listener(String back, int code) {
                            // Only code 200 counts as success; the new state is written to the
                            // Scene01 itself, so later binds of this row show it.
                            if (200 == code) {
                                scene01.setEnable(isChecked);

                            } else {
                                // Request failed: put the switch back to the stored state
                                holder.sb_scene_statue.setChecked(scene01.isEnable());
                            }
                        }
                    });
                }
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
        // mList must be non-null, so the constructor needs a list; updataList never assigns null.
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_sub;
        ImageButton ib_icon;
        LinearLayout to_setting;
        SwitchIosButton sb_scene_statue;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_sub = (TextView) itemView.findViewById(R.id.tv_sub);
            ib_icon = (ImageButton) itemView.findViewById(R.id.ib_icon);
            to_setting = (LinearLayout) itemView.findViewById(R.id.to_setting);
            sb_scene_statue = (SwitchIosButton) itemView.findViewById(R.id.sb_scene_statue);
        }
    }

    public interface call {
        void back(String id);
    }

    public interface call1 {
        void back(String id, boolean istrue);
    }

}
