/*
 * Shows the devices that match a search key and reuses a DevicesAdapter for row layout, binding
 * and button handling. The inner adapter is built over the shown list, which the filter clears and
 * refills in place and then hands back to it, so both adapters index one list. Its change
 * notifications are forwarded through an observer, so its notifyItemChanged and
 * notifyDataSetChanged calls refresh the rows shown here. update(List) re-runs the last key
 * against the new list, and property updates refresh rows by iotId.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.SearchActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.searchBox.ItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索结果：按首字母排好的设备，经 getFilter() 过滤后显示。一行与设备列表相同（由内部的
 * DevicesAdapter 画行和处理按钮），关键字匹配 SearchActivity.getKeywords 的文字或其拼音/首字母。
 * updata/updata2/updata3 的 p 是完整列表的下标，这里按 iotId 找到对应的行。
 */
public class DevicesFuzzySearchAdapter extends RecyclerView.Adapter<DevicesAdapter.myViewHolder> implements Filterable {
    private List<ItemEntity> dateList;
    /**
     * The same list object for the adapter's whole life: the inner adapter gets it in the
     * constructor, and publishResults refills it in place.
     */
    private List<DeviceInfoBean> shown = new ArrayList<>();
    private DevicesAdapter rows;
    private Filter filter;
    /**
     * update(List) filters again with this key, so a refreshed list keeps the current search.
     */
    private CharSequence lastKey = "";

    public DevicesFuzzySearchAdapter(Context context, List<ItemEntity> dateList) {
        this.dateList = dateList;
        rows = new DevicesAdapter(context, shown);
        // 行内的展开/收起通知转给本 adapter
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // DevicesAdapter raises only full refreshes and item changes itself, and these two
                // overrides carry both; notifyItemChanged arrives here as a range of one.
                notifyItemRangeChanged(positionStart, itemCount);
            }
        });
    }

    public void setCallBack1(CallBack1<Integer> callBack1) {
        rows.setCallBack1(callBack1);
    }

    /**
     * The wrapper passes the caller's return value through, so a false still suppresses the fault
     * toast.
     */
    public void setBack(final B backCallback) {
        rows.setBack(new DevicesAdapter.B() {
            @Override
            public boolean back(String faultInfo) {
                return backCallback.back(faultInfo);
            }
        });
    }

    public void setBack(DevicesAdapter.C scrollCallback) {
        rows.setBack(scrollCallback);
    }

    public void setLoadingBack(final loadingBack loadingCallback) {
        rows.setLoadingBack(new DevicesAdapter.loadingBack() {
            @Override
            public void back(boolean isStart, String msg) {
                loadingCallback.back(isStart, msg);
            }
        });
    }

    /**
     * 新的排序结果，按上次的关键字重新过滤
     */
    public void update(List<ItemEntity> dateList) {
        this.dateList = dateList;
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
        // shown changes later, not when this returns.
        getFilter().filter(lastKey);
    }

    /**
     * 收起展开的行
     */
    public void closeDate() {
        rows.closeAll();
    }

    /**
     * p indexes the full list, not shown, so it is ignored and the row is found by iotId; this
     * only rebinds, so the new values must already be in the beans that shown holds.
     */
    public void updata(DeviceInfoBean deviceInfoBean, int p) {
        changed(deviceInfoBean);
    }

    public void updata2(DeviceInfoBean deviceInfoBean, int p) {
        changed(deviceInfoBean);
    }

    public void updata3(DeviceInfoBean deviceInfoBean, int p) {
        changed(deviceInfoBean);
    }

    private void changed(DeviceInfoBean deviceInfoBean) {
        for (int i = 0; i < shown.size(); i++) {
            // Null iotIds never match; every row with the same iotId is refreshed.
            if (shown.get(i).getIotId() != null && shown.get(i).getIotId().equals(deviceInfoBean.getIotId())) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public DevicesAdapter.myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return rows.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DevicesAdapter.myViewHolder holder, int position) {
        // position indexes shown, which is also the inner adapter's list after rows.update, so
        // both adapters agree on it.
        rows.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    /**
     * 空关键字显示全部
     */
    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // For example, " AB " becomes "ab"; Locale.ROOT keeps lower-casing independent
                    // of the device language.
                    String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                    List<DeviceInfoBean> result = new ArrayList<>();
                    for (ItemEntity item : dateList) {
                        if (key.isEmpty() || matches(item, key)) {
                            // Matches keep dateList order, which the caller sorts by first letter.
                            result.add(item.getValue());
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A null constraint is stored as empty, so a later update(List) shows
                    // everything.
                    lastKey = constraint == null ? "" : constraint;
                    shown.clear();
                    shown.addAll((List<DeviceInfoBean>) results.values);
                    // Points the inner adapter at shown again; any refresh it raises reaches this
                    // adapter through the observer.
                    rows.update(shown);
                }
            };
        }
        return filter;
    }

    private static boolean matches(ItemEntity item, String key) {
        // The keyword text is lower-cased, but pinyin entries are compared as stored, so only
        // lowercase pinyin can match the lowered key.
        if (SearchActivity.getKeywords(item.getValue()).toLowerCase(Locale.ROOT).contains(key)) {
            return true;
        }
        if (item.getPinyinList() != null) {
            for (String pinyin : item.getPinyinList()) {
                if (pinyin.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface B {
        boolean back(String faultInfo);
    }

    public interface loadingBack {
        void back(boolean is, String type);
    }
}
