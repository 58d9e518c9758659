/*
 * A base row holder that remembers the adapter, data item and position it was last bound to.
 * getView inflates a row layout using the parent's layout parameters without attaching it, which
 * is how RecyclerView expects rows to be created.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<A extends BaseAdapter,P> extends RecyclerView.ViewHolder{

    public A mAdapter;
    public P mData;
    public int mPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);

    }

    public static View getView(Context context, int layout, ViewGroup root){
        return LayoutInflater.from(context).inflate(layout,root,false);
    }

    /**
     * Called on every bind and overwrites the previous values, so the fields only ever describe
     * the latest bind.
     */
    public void addAdapter(A adapter,P p,int position){
        mPosition = position;
        mData = p;
        mAdapter = adapter;
    }

}
