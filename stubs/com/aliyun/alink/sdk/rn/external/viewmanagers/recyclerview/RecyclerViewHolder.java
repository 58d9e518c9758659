// Stand-in for the RN view package's list row holder: a frame that shows one cell at its React size.
package com.aliyun.alink.sdk.rn.external.viewmanagers.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(ReactCellView cellView) {
        super(cellView);
    }

    public void setCellContent(View cell) {
        clearCellContent();
        ((ViewGroup) itemView).addView(cell);
    }

    public void clearCellContent() {
        ((ViewGroup) itemView).removeAllViews();
    }

    public View getCellContent() {
        ViewGroup frame = (ViewGroup) itemView;
        return frame.getChildCount() == 0 ? null : frame.getChildAt(0);
    }

    public static class ReactCellView extends ViewGroup {
        public ReactCellView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            View cell = getChildAt(0);
            setMeasuredDimension(MeasureSpec.getSize(widthSpec), cell == null ? 0 : cell.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            View cell = getChildAt(0);
            if (cell != null) {
                cell.layout(0, 0, cell.getWidth(), cell.getHeight());
            }
        }
    }
}
