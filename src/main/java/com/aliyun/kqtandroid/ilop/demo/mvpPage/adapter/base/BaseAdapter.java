/*
 * A generic RecyclerView adapter that keeps a list and the view it came from, and leaves holder
 * creation, view-type choice and extra binding to subclasses. Each bind first stores the adapter,
 * the item and the position in the holder and only then calls initViewData, so subclasses can read
 * the item from the holder.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.adapter.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.kqtandroid.ilop.demo.mvpPage.base.IBaseView;

import java.util.List;

public abstract class BaseAdapter<A extends BaseViewHolder, L extends List> extends RecyclerView.Adapter<A> {

    public Context mContext;
    public L mListData;
    public IBaseView mBaseActivity;

    public BaseAdapter(IBaseView context, L listData) {
        // The Android Context used for inflating rows comes from the IBaseView. The list is kept
        // by reference, so later changes to it appear after a notify call.
        this.mContext = context.getMContext();
        this.mBaseActivity = context;
        this.mListData = listData;
    }

    @Override
    public A onCreateViewHolder(ViewGroup parent, int viewType) {
        return initItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(A holder, int position) {
        // A position past the end of the list, or a null entry, is skipped and the holder keeps
        // its previous content. For example, with a list of size 3, position 3 binds nothing.
        if (mListData != null && mListData.size() > position && mListData.get(position) != null) {
            holder.addAdapter(this, mListData.get(position), position);
            initViewData(holder);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return divideItemViewType(position);
    }

    public abstract int divideItemViewType(int position);

    public abstract A initItemViewHolder(ViewGroup parent, int viewType);

    public abstract void initViewData(A holder);

}
