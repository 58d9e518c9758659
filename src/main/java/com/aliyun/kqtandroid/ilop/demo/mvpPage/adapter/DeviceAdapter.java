/*
 * Shows a list of DeviceInfoBean items in a RecyclerView, inflating the same device-row layout for
 * every item inside a DeviceItemView. BaseAdapter stores each bean in its holder during binding,
 * and initViewData here adds no further work.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.adapter;

import android.view.ViewGroup;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.adapter.base.BaseAdapter;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.adapter.mvp.DeviceItemView;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseView;

import java.util.List;

public class DeviceAdapter extends BaseAdapter<DeviceItemView, List<DeviceInfoBean>> {

    public DeviceAdapter(IBaseView context, List<DeviceInfoBean> listData) {
        super(context, listData);
    }

    @Override
    public DeviceItemView initItemViewHolder(ViewGroup parent, int viewType) {
        return new DeviceItemView(DeviceItemView.getView(mContext, R.layout.aa_fragment_main_a_devices_item, parent));
    }

    @Override
    public void initViewData(DeviceItemView holder) {

    }

    /**
     * Because the position is returned as the view type, every row gets its own type, so
     * RecyclerView reuses a holder only for the same position. The viewType passed to
     * initItemViewHolder is ignored, and the same layout is always inflated.
     */
    @Override
    public int divideItemViewType(int position) {
        return position;
    }

}
