/*
 * Shows a paged message list fetched through MessCentAPresenter, with pull-to-refresh, load-more
 * and a clear-all action. The presenter is asked for a page by number and size and answers through
 * updataPage, which merges or replaces the held list and posts message 0 to the handler. The
 * handler then renders through initRecycle, which also closes the refresh or load-more spinner and
 * toggles the empty-state layout. pageNos, countLog and shareNewBeans are shared by the listeners,
 * the presenter callback and the handler. Clearing runs as handler messages 1 to 3.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.adapters.MessageCenterAAdapter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.base.BaseFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ShareNewBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.presenters.MessCentAPresenter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views.MessageCenterAViewInter;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAFragment extends BaseFragment implements MessageCenterAViewInter {


    RecyclerView rlvMessage;
    MessageCenterAAdapter aAdapter;

    SmartRefreshLayout refreshLayout;

    TextView btRefresh;

    RelativeLayout rlNothing;

    /**
     * Total message count reported with the last page; compared with pageNos * pageSize to decide
     * whether more pages exist.
     */
    private long countLog = 0L;
    private int pageSize = 20;
    /**
     * 1-based number of the page last requested; at 1 the list is replaced rather than appended
     * to.
     */
    private int pageNos = 1;
    /**
     * Items of every page loaded since the last reset, in page order; null until the first page
     * arrives.
     */
    List<ShareNewBean> shareNewBeans;

    MessCentAPresenter presenter;

    @Override
    protected int setLayoutId() {
        return R.layout.aa_fragment_message_center_a;
    }

    @Override
    protected void initView() {
        // Built before any listener or the button can fire, since each of them calls it; page 1 is
        // requested at once.
        presenter = new MessCentAPresenter(this);
        presenter.updata(pageNos, pageSize);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Logged out, the refresh ends without a request so the spinner does not hang.
                // Logged in, paging restarts at page 1 and load-more is re-enabled after any
                // earlier no-more-data state.
                if (LoginBusiness.isLogin()) {
                    pageNos = 1;
                    refreshLayout.finishLoadmore(false);
                    refreshLayout.setLoadmoreFinished(false);
                    presenter.updata(pageNos, pageSize);
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });


        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //长度不足 则无新数据 不加载
                if (LoginBusiness.isLogin()) {
                    // Asks for the next page only while countLog exceeds the items of all earlier
                    // pages. For example, pageNos 2, pageSize 20 and countLog 45 give 40 - 45 = -5
                    // < 20, so page 3 is requested; otherwise the footer shows no more data.
                    if (pageNos * pageSize - countLog < pageSize) {
                        pageNos = pageNos + 1;
                        presenter.updata(pageNos, pageSize);
                    } else {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                } else {
                    // Logged out: the load-more spinner stops and is marked as failed.
                    refreshLayout.finishLoadmore(false);
                }
            }
        });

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

    @Override
    public void updataPage(List<ShareNewBean> shareNewBeans, int count) {
        // Pages after the first are appended to the held list; page 1 replaces it, dropping
        // whatever was shown before a refresh.
        if (pageNos > 1) {
            this.shareNewBeans.addAll(shareNewBeans);
        } else {
            this.shareNewBeans = shareNewBeans;
        }
        countLog = count;
        // Rendering goes through the handler so that view work runs on the thread whose looper the
        // handler was created on, whichever thread delivers the result.
        handler.sendEmptyMessage(0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initRecycle(shareNewBeans);
                    break;
                case 1:
                    // Message 1 (clear request): the clear service is only called when something
                    // is listed; an empty list is reported as cleared at once.
                    if (shareNewBeans != null && shareNewBeans.size() > 0) {
                        clearAllNews();
                    } else {
                        dissmissProgressDialog();
                        showToast("已清空");
                    }
                    break;
                case 2:
                    // Message 2 (clear succeeded): paging restarts at page 1 and the list is
                    // emptied, then re-rendered through message 0, which shows the empty-state
                    // layout.
                    pageNos = 1;
                    refreshLayout.finishLoadmore(false);
                    refreshLayout.setLoadmoreFinished(false);
                    showToast("已清空");
                    dissmissProgressDialog();
                    shareNewBeans = new ArrayList<>();
                    handler.sendEmptyMessage(0);
                    break;
                case 3:
                    // Message 3 (clear failed): the list is left as it was.
                    showToast("失败");
                    dissmissProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void show(int code, int type) {

    }

    private void initRecycle(List<ShareNewBean> faultInfos) {
        if (refreshLayout != null) {
            // Every request path ends in this render, so any running spinner is closed here.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }

        if (refreshLayout != null) {
            if (refreshLayout.isLoading()) {
                // While loading more, pages covering countLog end load-more. For example, pageNos
                // 3, pageSize 20 and countLog 45 give 60 - 45 = 15 >= 0, so no more data is shown;
                // pageNos 2 gives -5 and a normal finish.
                if (pageNos * pageSize - countLog >= 0L) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadmore(true);
                }
            }
        }


        // The empty-state layout is shown only when the list is null or empty.
        if (faultInfos != null && faultInfos.size() > 0) {
            if (rlNothing != null) {
                if (rlNothing.getVisibility() != View.GONE) {
                    rlNothing.setVisibility(View.GONE);
                }
            }
        } else {
            if (rlNothing != null) {
                if (rlNothing.getVisibility() != View.VISIBLE) {
                    rlNothing.setVisibility(View.VISIBLE);
                }
            }
        }
        dissmissProgressDialog();

        // The layout manager and adapter are set on the first render only; later renders hand the
        // new list to the existing adapter.
        if (aAdapter == null) {
            rlvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
            aAdapter = new MessageCenterAAdapter(getActivity(), faultInfos);
            rlvMessage.setAdapter(aAdapter);
        } else {
            aAdapter.update(faultInfos);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing starts only when both the request code and the result code are 1000. The
        // progress dialog opened here is closed by the handler in every clear outcome.
        if (requestCode == 1000 && resultCode == 1000) {
            showProgressDialog("清空消息");
            handler.sendEmptyMessage(1);
        }
    }

    public void clearAllNews() {
        QueryUitls.clearShareNoticeList(new CallBack1<Integer>() {
            @Override
            public void listener(Integer back, int type) {
                // type 0 is handled as success and any other type as failure; the handler carries
                // the outcome back for the UI work.
                if (type == 0) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_refresh:
                // Clicks do nothing while logged out. Otherwise paging restarts as in a
                // pull-to-refresh, with a progress dialog that initRecycle dismisses when the page
                // arrives.
                if (LoginBusiness.isLogin()) {
                    pageNos = 1;
                    refreshLayout.finishLoadmore(false);
                    refreshLayout.setLoadmoreFinished(false);
                    showProgressDialog("加载");
                    presenter.updata(pageNos, pageSize);
                }
                break;
        }
    }
}
