/*
 * Lists border choices for VideoMakerActivity as square tiles, with position 0 as a "none" tile.
 * Each other tile shows its drawable over a preview of the hidden .0.jpg in the image folder, when
 * that file exists. Tapping the none tile clears the border with setBorderImage(null). Tapping any
 * other tile uses activity.runTask to copy the matching PNG from the assets theme folder to a
 * hidden file, then passes that file's path to setBorderImage.
 */
package com.BelreFen.PhotoVideo.Editor.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import common.ads.core.callback.TaskCallback;

import com.BelreFen.PhotoVideo.Editor.AppConstants;
import com.BelreFen.PhotoVideo.Editor.R;
import com.BelreFen.PhotoVideo.Editor.VideoMakerActivity;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;

import java.io.File;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private VideoMakerActivity activity;
    private int thumbSize = 0;
    private List<Integer> filterIds;
    /**
     * Chooses whether the copied border file goes under the primary or the secondary directory.
     */
    private boolean useInternalPath = true;
    private RequestManager glide;

    public FilterAdapter(VideoMakerActivity activity, List<Integer> filterIds, int thumbSize, boolean useInternalPath) {
        this.activity = activity;
        this.filterIds = filterIds;
        this.thumbSize = thumbSize;
        this.useInternalPath = useInternalPath;
        glide = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        return filterIds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, final int position) {
        // Read for every position, but at position 0 it is never used.
        final int filterId = filterIds.get(position);

        holder.container.getLayoutParams().height = thumbSize;
        holder.container.getLayoutParams().width = thumbSize;

        // Position 0 is the "none" entry
        if (position == 0) {
            // Clears any preview a recycled holder still shows, since the none tile shows only its
            // icon.
            glide.clear(holder.thumbImage);
            glide.load(R.drawable.icon_none)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.filterImage);
        } else {
            Glide
                    .with(activity)
                    .load(filterId)
                    .placeholder(R.drawable.ic_load)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.filterImage);
            // The preview is loaded only if this file exists; otherwise the thumb view is left as
            // it is.
            String filepath = FileUtils.getImageFolder() + "/.0.jpg";
            File fFile = new File(filepath);
            if (fFile.exists()) {
                glide
                        .load(filepath)
                        .placeholder(R.drawable.ic_load)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.thumbImage);
            }
        }
        // Every tile writes to the same hidden file, D/. followed by BORDER_FILE_NAME where D is
        // the chosen directory, so each selection overwrites the previous copy.
        final String outPath =
                (useInternalPath ? FileUtils.getPrimaryDir() : FileUtils.getSecondaryDir())
                        + "/." + AppConstants.BORDER_FILE_NAME;
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this holder was bound.
                if (position == 0) {
                    activity.setBorderImage(null);
                } else {
                    // The asset is found by the drawable's resource entry name, so a drawable
                    // named frame_1 maps to theme/frame_1.png, and each asset must share its
                    // drawable's name.
                    final String assetPath = "theme/" + activity.getResources().getResourceEntryName(filterId) + ".png";
                    activity.runTask(new TaskCallback() {
                        @Override
                        public void onPostExecute() {
                            activity.setBorderImage(outPath);
                        }

                        @Override
                        public void doInBackground(boolean isAdClose) {
                            // The copy runs in doInBackground and its isAdClose flag is not checked.
                            // onPostExecute then passes outPath, the copied file, to setBorderImage.
                            FileUtils.copyAsset(activity, assetPath, outPath);
                        }
                    });
                }
            }
        });
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent to get its layout params but not attached, since RecyclerView
        // attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView thumbImage;
        private ImageView filterImage;

        public FilterViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.llMainFilter);
            thumbImage = (ImageView) itemView.findViewById(R.id.imgThumbImage);
            filterImage = (ImageView) itemView.findViewById(R.id.imgThumbFilter);
        }
    }

}
