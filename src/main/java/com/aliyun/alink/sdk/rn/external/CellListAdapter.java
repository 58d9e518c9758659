package com.aliyun.alink.sdk.rn.external;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.sdk.rn.external.viewmanagers.recyclerview.RecyclerViewCell;
import com.aliyun.alink.sdk.rn.external.viewmanagers.recyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two lists. displayedCells is what the RecyclerView sees. pendingCells is edited freely and
 * becomes visible only after applyPendingCells.
 */
public class CellListAdapter extends RecyclerView.Adapter {
    ViewAttachListener listener;
    List<RecyclerViewCell> displayedCells = new ArrayList<>();
    public List<RecyclerViewCell> pendingCells = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are always RecyclerViewHolder because createCellHolder builds every one, which
        // makes this cast hold.
        this.bindCellView((RecyclerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createCellHolder(parent, viewType);
    }

    /**
     * Called when a view created by this adapter has been attached to a window.
     * <p>
     * This can be used as a reasonable signal that the view should be active
     * and visible.
     *
     * @param holder The ViewHolder for the view being attached
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        this.dispatchAttached((RecyclerViewHolder)holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        this.dispatchDetached((RecyclerViewHolder) holder);
    }

    /**
     * Called when a view created by this adapter has been recycled.
     *
     * <p>A view is recycled when a {@link LayoutManager} decides that it no longer
     * needs to be attached to its parent {@link RecyclerView}. This can be because it has
     * fallen out of visibility or a set of cached views represented by views still
     * attached to the parent RecyclerView. If an item view has large or expensive data
     * bound to it such as large bitmaps, this may be a good place to release those
     * resources.</p>
     * <p>
     * RecyclerView calls this method right before clearing ViewHolder's internal data and
     * sending it to RecycledViewPool. This way, if ViewHolder was holding valid information
     * before being recycled, you can call {@link ViewHolder#getAdapterPosition()} to get
     * its adapter position.
     *
     * @param holder The ViewHolder for the view being recycled
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        this.recycleCellHolder((RecyclerViewHolder) holder);
    }

    public void setListener(ViewAttachListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.displayedCells.size();
    }

    public RecyclerViewHolder createCellHolder(ViewGroup parent, int viewType){
        RecyclerViewHolder.ReactCellView cellView = new RecyclerViewHolder.ReactCellView(parent.getContext());
        return new RecyclerViewHolder(cellView);
    }


    /**
     * A null cell or a cell that already has a parent is skipped, because a View can be attached
     * to only one parent at a time.
     */
    public void bindCellView(RecyclerViewHolder holder, int position){
        View cellView = this.displayedCells.get(position);
        if(cellView == null)
            return;

        if(cellView.getParent() != null)
            return;

        holder.setCellContent(cellView);
    }


    /**
     * index must be between 0 and the current pending size, otherwise add throws.
     */
    public void addPendingCell(int index, RecyclerViewCell cell){
        this.pendingCells.add(index, cell);
    }

    /**
     * Compares cells by identity. An unchanged list triggers no notification at all.
     */
    public void applyPendingCells(){
        boolean isTheSame = this.pendingCells.size() == this.displayedCells.size();
        if(isTheSame){
            for(int i=0;i<this.displayedCells.size();i++){
                if(this.displayedCells.get(i) != this.pendingCells.get(i)){
                    isTheSame = false;
                    break;
                }
            }
        }

        if(isTheSame)
            return;

        // When cells were only appended at the end, a range insert is enough.
        boolean appending = this.pendingCells.size() > this.displayedCells.size();
        // Both values must be taken before displayedCells is cleared. For example, 3 displayed
        // cells and 5 pending cells with the same first 3 give an insert at 3 of 2 items.
        int start = this.displayedCells.size();
        int count = this.pendingCells.size() - this.displayedCells.size();
        if(appending){
            for(int i=0; i < this.displayedCells.size(); i++){
                if(this.displayedCells.get(i) != this.pendingCells.get(i)){
                    appending = false;
                    break;
                }
            }
        }

        // The pending cells are copied, not aliased, so later pending edits stay hidden until the
        // next apply. Removals, replacements and reorders fall back to a full refresh.
        this.displayedCells.clear();
        this.displayedCells.addAll(this.pendingCells);
        if(appending)
            notifyItemRangeInserted(start,count);
        else
            notifyDataSetChanged();
    }

    /**
     * The holder's content is cleared so it no longer holds that cell and can take another cell
     * later.
     */
    public void recycleCellHolder(RecyclerViewHolder cellHolder){
        super.onViewRecycled(cellHolder);
        cellHolder.clearCellContent();
    }

    /**
     * The listener receives the holder's cell content rather than the holder itself.
     */
    public void dispatchAttached(RecyclerViewHolder holder){
        super.onViewAttachedToWindow(holder);
        if(null != this.listener)
            this.listener.onViewAttached(holder.getCellContent());
    }

    public void dispatchDetached(RecyclerViewHolder holder){
        super.onViewDetachedFromWindow(holder);
        if(null != this.listener)
            this.listener.onViewDetached(holder.getCellContent());
    }

    public interface ViewAttachListener{
        void onViewAttached(View view);
        void onViewDetached(View view);
    }
}
