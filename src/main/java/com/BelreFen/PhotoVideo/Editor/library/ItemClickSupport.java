/*
 * Adds item click and long-click callbacks to a RecyclerView by hooking each child view as it is
 * attached to the window, then turning the clicked view into its view holder's adapter position.
 * One instance per RecyclerView is kept in the view's tag under R.id.item_click_support, so
 * repeated calls to of() return the same object. Listeners are checked at attach time, so a
 * listener set while children are already attached only reaches children attached later.
 */
package com.BelreFen.PhotoVideo.Editor.library;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.R;

public class ItemClickSupport {
  private final RecyclerView recyclerView;
  private OnItemClickListener clickListener;
  private OnItemLongClickListener longClickListener;
  private View.OnClickListener internalClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (clickListener != null) {
        // The clicked view is an item view, so its holder can be looked up directly; RecyclerView
        // reports the adapter position as NO_POSITION (-1) while an adapter update is waiting for
        // layout.
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
        clickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
      }
    }
  };
  private View.OnLongClickListener internalLongClickListener;
  private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
    @Override
    public void onChildViewAttachedToWindow(View view) {
      // Internal listeners are installed only if a client listener exists at this moment;
      // otherwise the child view keeps no click handler from this class.
      if (clickListener != null) {
        view.setOnClickListener(internalClickListener);
      }
      if (longClickListener != null) {
        view.setOnLongClickListener(internalLongClickListener);
      }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }
  };

  private ItemClickSupport(RecyclerView recyclerView) {
    this.internalLongClickListener = new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // With no client listener the method returns false, so the long press is not consumed.
        if (ItemClickSupport.this.longClickListener != null) {
          RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(v);
          // The client listener's return value decides whether the long press is consumed.
          return ItemClickSupport.this.longClickListener.onItemLongClicked(ItemClickSupport.this.recyclerView,
              holder.getAdapterPosition(), v);
        } else {
          return false;
        }
      }
    };
    this.recyclerView = recyclerView;
    // The tag is written before the attach listener is registered, so of() finds this instance
    // from here on.
    recyclerView.setTag(R.id.item_click_support, this);
    this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
  }

  // Reuses the instance already stored in the view's tag, if any.
  public static ItemClickSupport of(RecyclerView view) {
    // The cast assumes nothing else stores an object under this tag id.
    ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
    if (support == null) {
      support = new ItemClickSupport(view);
    }

    return support;
  }

  /**
   * Returns this so calls can be chained; passing null makes the internal click listener ignore
   * clicks on views that already have it.
   */
  public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
    this.clickListener = listener;
    return this;
  }

  public interface OnItemLongClickListener {
    boolean onItemLongClicked(RecyclerView recyclerView, int position, View view);
  }

  public interface OnItemClickListener {
    void onItemClicked(RecyclerView recyclerView, int position, View view);
  }
}
