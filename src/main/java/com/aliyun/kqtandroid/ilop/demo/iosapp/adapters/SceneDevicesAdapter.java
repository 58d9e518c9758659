/*
 * Lists the devices of a scene by display name and reports a tap on a row, with its device and
 * position, through the B callback set by setB. The list comes from the constructor and is
 * replaced only by update with a non-empty list. Rows bind directly from that list by index.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.bean.SceneDevice;

import java.util.List;

public class SceneDevicesAdapter extends RecyclerView.Adapter<SceneDevicesAdapter.myViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<SceneDevice> sceneDevices;
    /**
     * May stay null, in which case taps are ignored.
     */
    private B back;

    public SceneDevicesAdapter(Context context, List<SceneDevice> sceneDevices) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.sceneDevices = sceneDevices;
        Log.e("场景", "SceneDevicesAdaptersceneDevices=" + sceneDevices.size());
    }

    public void update(List<SceneDevice> sceneDevices) {
        Log.e("场景", "updatesceneDevices=" + (sceneDevices == null ? 0 : sceneDevices.size()));
        // A null or empty list is ignored, so update cannot clear the rows and the previous list
        // stays shown.
        if (sceneDevices != null && sceneDevices.size() > 0) {
            this.sceneDevices = sceneDevices;
            notifyDataSetChanged();
        }
    }


    @Override
    public SceneDevicesAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aa_scene_device_item, parent, false);
        return new myViewHolder(view, context);
    }


    @Override
    public void onBindViewHolder(SceneDevicesAdapter.myViewHolder holder, int position) {
        // A position past the end of the list leaves the row's views as they were.
        if (sceneDevices != null && sceneDevices.size() > position) {
            String name = "";
            // The nickname wins when it is neither null nor empty. For example, nickname "" and
            // deviceName "Lamp" shows "Lamp".
            if (sceneDevices.get(position).getNickName() != null && !sceneDevices.get(position).getNickName().equals("")) {
                name = sceneDevices.get(position).getNickName();
            } else {
                name = sceneDevices.get(position).getDeviceName();
            }
            holder.tv_scene_device_name.setText(name);
            // A new listener is set on each bind. Its position is fixed at bind time, while the
            // list field is read at the moment of the tap.
            holder.ll_scene_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (back != null) {
                        back.call(sceneDevices.get(position),position);
                    }
                }
            });

        }
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_scene_device_name;
        private ImageButton ib_icon;
        private LinearLayout ll_scene_device;

        public myViewHolder(View itemView, Context context) {
            super(itemView);
            tv_scene_device_name = itemView.findViewById(R.id.tv_scene_device_name);
            ib_icon = itemView.findViewById(R.id.ib_icon);
            ll_scene_device = itemView.findViewById(R.id.ll_scene_device);
        }
    }

    @Override
    public int getItemCount() {
        return sceneDevices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only reused at the position they were made
        // for.
        return position;
    }

    public void setB(B back) {
        this.back = back;
    }

    public interface B {
        public void call(SceneDevice sceneDevice, int position);
    }
}
