/*
 * Shows drawable resource ids as square thumbnails for an AdapterView such as a ListView or
 * GridView. getView inflates a row only when no recycled view is given. It keeps the row's
 * looked-up views in an ItemHolder stored as the view's tag, then has Glide load the resource id
 * into the thumbnail. setResourceIds replaces the array and returns the adapter without calling
 * notifyDataSetChanged, so the caller must do that for the new ids to show.
 */
package com.BelreFen.PhotoVideo.Editor.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.PhotoVideo.Editor.R;

public class ResourceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int[] resourceIds;
    private int itemSize = 0;
    private RequestManager glide;

    public ResourceListAdapter(Context context, int[] ids, int size) {
        resourceIds = ids;
        itemSize = size;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        glide = Glide.with(context);
    }

    public ResourceListAdapter setResourceIds(int[] ids) {
        this.resourceIds = ids;
        return this;
    }

    @Override
    public int getCount() {
        return resourceIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer.
        return resourceIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with its item when setResourceIds changes the
        // array.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int resourceId = resourceIds[position];

        ItemHolder holder;
        // A null convertView means there is nothing to recycle, so a new row and holder are built
        // and the holder is stored in the tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.resource_item, null);
            holder = new ItemHolder(convertView);
            // Sizing happens only for new rows; itemSize never changes after construction, so
            // recycled rows already have the right size.
            holder.container.getLayoutParams().height = itemSize;
            holder.container.getLayoutParams().width = itemSize;
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike; loading into the same ImageView makes Glide cancel
        // any earlier request for it, so a recycled row does not keep a stale image.
        glide
                .load(resourceId)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(holder.thumbImage);
        return convertView;
    }

    class ItemHolder {
        private LinearLayout container;
        private ImageView thumbImage;

        public ItemHolder(View itemView) {
            container = (LinearLayout) itemView.findViewById(R.id.llForm);
            thumbImage = (ImageView) itemView.findViewById(R.id.view_resource);
        }
    }

}
