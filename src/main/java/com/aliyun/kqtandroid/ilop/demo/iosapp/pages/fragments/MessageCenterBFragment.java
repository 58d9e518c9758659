/*
 * Shows a fixed list of five sample message items in a RecyclerView through MessageCenterBAdapter.
 * It makes no request and has no paging, refresh or empty state.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.MessageCenterBAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.MessageItemAInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterBFragment extends BaseFragment {


    /**
     * Assigned by the generated view injector, so it is not private.
     */
    RecyclerView rlvMessage;
    MessageCenterBAdapter aAdapter;


    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_message_center_b;
    }

    @Override
    protected void initView() {
        // The sample list is built anew on each initView call and passed straight to initRecycle.
        List<MessageItemAInfo> faultInfos = new ArrayList<>();
        faultInfos.add(new MessageItemAInfo("1示例智能空开devicename", "13800000000", 0L, 0));
        faultInfos.add(new MessageItemAInfo("2示例智能空开devicename", "a13800000000", 0L, 2));
        faultInfos.add(new MessageItemAInfo("3示例智能空开devicename", "b13800000000", 0L, 0));
        faultInfos.add(new MessageItemAInfo("4示例智能空开devicename", "cv13800000000", 0L, 1));
        faultInfos.add(new MessageItemAInfo("5示例智能空开devicename", "d13800000000", 0L, 2));
        initRecycle(faultInfos);
    }

    @Override
    protected void initBaseData() {
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void unLazyLoad() {
        super.unLazyLoad();
    }

    private void initRecycle(List<MessageItemAInfo> faultInfos) {
        // The layout manager and adapter are attached only on the first call; any later call
        // replaces the adapter's data through update instead.
        if (aAdapter == null) {
            rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
            aAdapter = new MessageCenterBAdapter(getActivity(), faultInfos);
            rlvMessage.setAdapter(aAdapter);
        } else {
            aAdapter.update(faultInfos);
        }
    }

}
