/*
 * Fills a RecyclerView with Scene01 rows from aa_fragment_scene2_item: title, description, icon
 * and an enable switch. Each bind captures the row's Scene01 and holder in its listeners, so a
 * callback from switchScene writes to that Scene01 or resets that holder's switch. The switch is
 * enabled only for valid scenes, but its change listener is attached for every row, and the row
 * card tap needs setCall to have been called first.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.scene.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Binds Scene01 rows. Tapping the row card goes to the call listener, and the switch sends the new
 * state through Utiles.switchScene.
 */
public class Scene2Adapter extends RecyclerView.Adapter<Scene2Adapter.MyViewHolder> {

    private List<Scene01> mList;
    private Context mContext;

    public Scene2Adapter(Context mContext, List<Scene01> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void updataList(List<Scene01> mlist) {
        // size() >= 0 holds for any list, so only null is ignored; an empty list replaces the data
        // and clears the rows.
        if (mlist != null && mlist.size() >= 0) {
            this.mList = mlist;
            notifyDataSetChanged();
        }
    }

    private call call;
    private call1 call1;

    public void setCall(Scene2Adapter.call call) {
        this.call = call;
    }

    public void setCall1(Scene2Adapter.call1 call1) {
        this.call1 = call1;
    }

    @Override
    public Scene2Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so each row inflates the same layout whatever getItemViewType
        // returned.
        View view = LayoutInflater.from(mContext).inflate(R.layout.aa_fragment_scene2_item, parent, false);
        return new Scene2Adapter.MyViewHolder(view);
    }

    // Every row gets its own view type, so holders are not shared between rows
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public void onBindViewHolder(final Scene2Adapter.MyViewHolder holder, final int position) {
        final Scene01 scene01 = mList.get(position);
        holder.tv_title.setText(scene01.getName());
        holder.tv_sub.setText(scene01.getDescription());

        // A non-empty icon is loaded from its own URL, an empty one from a fixed default image,
        // with icon_tourists shown while loading and on failure; a null icon would throw on
        // equals.
        if (!scene01.getIcon().equals("")) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.icon_tourists);
            options.error(R.mipmap.icon_tourists);
            Glide.with(mContext).load(scene01.getIcon()).apply(options).into(holder.ib_icon);
        } else {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.icon_tourists);
            options.error(R.mipmap.icon_tourists);
            Glide.with(mContext).load("https://img.alicdn.com/tfs/TB10G8tPrvpK1RjSZFqXXcXUVXa-144-144.png").apply(options).into(holder.ib_icon);
        }
        holder.cv_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // call has no null check, so a tap before setCall would throw.
                call.back(scene01.getId());

            }
        });
        // Enabled state follows isValid on every bind, so a reused holder takes the current
        // scene's validity.
        holder.sb_scene_statue.setEnabled(scene01.isValid());
        // Clearing the listener first keeps setChecked from starting a request while the stored
        // state is shown.
        holder.sb_scene_statue.setOnCheckedChangeListener(null);
        holder.sb_scene_statue.setChecked(scene01.isEnable());

        holder.sb_scene_statue.setOnCheckedChangeListener(new SwitchIosButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchIosButton view, final boolean isChecked) {
                // Example: stored false, the user turns it on; true differs from false, so
                // switchScene runs. If a code other than 200 resets the switch and that re-enters
                // this listener, false equals false and nothing more is sent.
                if (isChecked == scene01.isEnable()) {

                } else {
                    Utiles.switchScene(scene01.getId(), isChecked, new CallBack1<String>() {
                        @Override
                        public void listener(String back, int code) {
                            if (200 == code) {
                                // Code 200 is the only success; the state is stored on the Scene01
                                // in mList, so the next bind of this row shows it.
                                scene01.setEnable(isChecked);

                            } else {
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
        // mList must be non-null here; the constructor takes it as given and updataList never
        // assigns null.
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_sub;
        ImageButton ib_icon;
        LinearLayout to_setting;
        SwitchIosButton sb_scene_statue;
        LinearLayout cv_scene;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_sub = (TextView) itemView.findViewById(R.id.tv_sub);
            ib_icon = (ImageButton) itemView.findViewById(R.id.ib_icon);
            to_setting = (LinearLayout) itemView.findViewById(R.id.to_setting);
            sb_scene_statue = (SwitchIosButton) itemView.findViewById(R.id.sb_scene_statue);
            cv_scene = (LinearLayout) itemView.findViewById(R.id.cv_scene);
        }
    }

    public interface call {
        void back(String id);
    }

    public interface call1 {
        void back(String id, boolean istrue);
    }

}
