/*
 * Lets the user reorder, edit, remove and shuffle the chosen photos, choose how long each photo is
 * shown, and then export the photos for the video maker. onCreate loads the EditData list from the
 * "ARRAY_IMAGE" extra into a SortGridAdapter on a three-column grid, and ItemTouchHelper drags
 * reorder it. Tapping a cell opens EditPhotoActivity, and the remove action deletes the item as
 * long as at least one photo remains. Next calls exportImages, which writes each loadable photo as
 * a numbered JPEG under a progress dialog, then shows an interstitial and starts
 * VideoMakerActivity with the seconds value at durationIndex. exportReady decides whether back
 * press asks for confirmation or just finishes.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import common.ads.core.AdConfig;
import common.ads.core.callback.TaskCallback;
import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.dialog.SaveExitDialog;
import com.BelreFen.PhotoVideo.Editor.dialog.SaveExitListener;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.ToolbarView;
import com.BelreFen.PhotoVideo.Editor.utils.BitmapUtils;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.BelreFen.PhotoVideo.Editor.sortedit.SortGridAdapter;
import com.BelreFen.PhotoVideo.Editor.sortedit.SortItemListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseActivity implements View.OnClickListener, ToolbarView.OnBackClickListener, ToolbarView.OnNextClickListener {

    private static final String TAG = SortAndEditActivity.class.getName();
    /**
     * Intent key for the per-photo duration, sent as a float taken from durations.
     */
    public static String EXTRA_SENT_DURATION = "SENT_DURATION";

    private ToolbarView toolbar;

    private TextView timeText;
    private String[] durationLabels;
    /**
     * Indexes both durations and durationLabels; the default 2 selects 1.0f.
     */
    private int durationIndex = 2;
    /**
     * Seconds per photo for indices 0 to 9, matched by position to the items of the duration
     * dialog.
     */
    private float durations[] = {0.1f, 0.5f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f, 10.0f};

    private SortGridAdapter dragAdapter;
    private SaveExitDialog confirmDialog;

    /**
     * Stays false until an export finishes, so until then back press asks before leaving.
     */
    private boolean exportReady = false;

    private MaterialDialog progressDialog;
    private ProgressBar progressBar;
    private TextView percentText;

    /**
     * Adapter position of the photo sent to the editor; -1 means none.
     */
    private int editPosition = -1;

    /**
     * Routes the adapter's cell taps to the editor and its remove taps to removeImage.
     */
    private SortItemListener<EditData> photoListener = new SortItemListener<EditData>() {
        @Override
        public void onItemClick(View view, EditData item) {
            openPhotoEditor(item);
        }

        @Override
        public void onRemoveClick(EditData item) {
            removeImage(item);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdConfig.init(this);
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_draggridview);

        toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setOnBackClickListener(this);
        toolbar.setOnNextClickListener(this);
        toolbar.setTitleText(getString(R.string.rearrange_activity_name));

        // The same duration_config array fills the duration dialog, so a dialog position is a
        // valid durationIndex.
        durationLabels = getResources().getStringArray(R.array.duration_config);

        LinearLayout bottomFunction = findViewById(R.id.bottom_function);
        // The bottom bar is a sixth of the screen width tall, for example 180 pixels on a
        // 1080-pixel screen.
        bottomFunction.getLayoutParams().height = AdConfig.screenWidth / 6;

        LinearLayout btnSwap = (LinearLayout) findViewById(R.id.btnSwap);
        LinearLayout btnTime = (LinearLayout) findViewById(R.id.btnTime);
        btnSwap.setOnClickListener(this);
        btnTime.setOnClickListener(this);

        showToast(getString(R.string.drag_photos_des));

        timeText = findViewById(R.id.tvTime);

        int itemSize = (AdConfig.screenWidth - dpToPx(1f) * 4) / 3; // three columns with four 1dp gaps

        Intent intent = getIntent();
        if (intent != null) {
            Glide.get(SortAndEditActivity.this).clearMemory();
            // The extra must be present, since data.size() is called on the next line.
            ArrayList<EditData> data = intent.getParcelableArrayListExtra("ARRAY_IMAGE");

            // A single photo defaults to index 8, 5.0 seconds, and its label is shown at once.
            if (data.size() == 1) {
                durationIndex = 8;
                timeText.setText(String.format("Time(%s)", durationLabels[durationIndex]));
            }

            dragAdapter = new SortGridAdapter(this, data, itemSize);
            dragAdapter.setItemListener(photoListener);

            RecyclerView recyclerView = findViewById(R.id.dynamic_grid);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(dragAdapter);

            // Only drag flags are returned by the callback, so swiping never removes a cell.
            ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
            touchHelper.attachToRecyclerView(recyclerView);
        }

        confirmDialog = new SaveExitDialog(this);
        confirmDialog.setExitMode(true);

        loadBanner(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.BANNER);

        initAds();
    }

    private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true accepts every drop target; the list itself is reordered in onMoved.
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // When a drag ends the whole grid is rebound, so every cell reflects the new order.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                dragAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // Uses the holders' current adapter positions rather than fromPos and toPos.
            dragAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    /**
     * Posts through percentText so the bar and the "current/total" text are updated on the main
     * thread.
     */
    private void updateProgress(final int current, final int total) {
        percentText.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(current);
                percentText.setText(current + "/" + total);
            }
        });
    }

    private void exportImages(final ArrayList<EditData> images) {
        // An empty list shows no dialog and exports nothing.
        if (images.size() > 0) {

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.title(R.string.strTitleTextDialog);
            builder.titleColor(ContextCompat.getColor(SortAndEditActivity.this, R.color.textColorPrimary));
            builder.contentColor(ContextCompat.getColor(SortAndEditActivity.this, R.color.textColorPrimary));
            builder.customView(R.layout.dialog_download, false);

            progressDialog = builder.show();
            final View customView = progressDialog.getCustomView();
            // The export runs only when the dialog's custom view is available.
            if (customView != null) {
                final int total = images.size();
                percentText = customView.findViewById(R.id.txtPercent);
                progressBar = customView.findViewById(R.id.progressBar);
                progressBar.setMax(total);
                percentText.setText("0/" + total);

                // onPostExecute marks the export as ready and dismisses the dialog, then starts
                // the video maker from the interstitial's callback with the chosen seconds value.
                runTask(new TaskCallback() {
                    @Override
                    public void onPostExecute() {
                        exportReady = true;
                        progressDialog.dismiss();

                        showInterstitial(new BaseActivity.ActionCallback() {
                            @Override
                            public void onAction() {
                                startVideoMaker(durations[durationIndex]);
                            }
                        });
                    }

                    @Override
                    public void doInBackground(boolean isAdClose) {
                        // Prepares the image folder before the loop writes into it.
                        FileUtils.prepareDir(FileUtils.getImageFolder());
                        int written = 0;
                        for (int i = 0; i < total; i++) {
                            // Files are numbered in grid order by the photos written, for example the
                            // first becomes <slideshow folder>/.0.jpg, with no gaps, as the video
                            // maker counts them.
                            String path = FileUtils.getImageFolder() + "/." + written + ".jpg";
                            Bitmap bitmap = BitmapUtils.loadBitmap(images.get(i).getPath(), AdConfig.screenWidth);
                            // If a bitmap fails to load, that photo is left out with no progress
                            // update, so the bar can stop short of total.
                            if (bitmap != null) {
                                BitmapUtils.saveBitmap(path, bitmap);
                                written++;
                                // Progress counts input photos, not written ones: with three
                                // photos where the third fails to load, the bar ends at 2/3.
                                updateProgress(i + 1, total);
                            }
                        }
                    }
                });
            }
        }
    }

    private void startVideoMaker(float delay) {
        // Passes the per-photo delay in seconds as a float under EXTRA_SENT_DURATION.
        Intent intentVideo = new Intent(SortAndEditActivity.this, VideoMakerActivity.class);
        intentVideo.putExtra(EXTRA_SENT_DURATION, delay);
        startActivity(intentVideo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through the same back handling, and the item still reaches super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDurationDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.tittle_change_duration);
        builder.items(R.array.duration_config);
        // Picking an item only marks it in the dialog. OK takes it into durationIndex and refreshes
        // the label, and Cancel just dismisses.
        builder.itemsCallbackSingleChoice(durationIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                return true;

            }
        });
        // Makes the callback fire on every tap; returning true lets the tapped item become the
        // marked choice.
        builder.alwaysCallSingleChoiceCallback();
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                // Reads the marked position, which indexes durationLabels and durations alike.
                durationIndex = dialog.getSelectedIndex();
                timeText.setText("Time(" + durationLabels[durationIndex] + ")");
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void removeImage(EditData item) {
        // Removal needs at least two items, so the grid never drops below one photo.
        if (dragAdapter.getItemCount() >= 2) {
            int pos = dragAdapter.getItems().indexOf(item);
            dragAdapter.getItems().remove(pos);
            dragAdapter.notifyItemRemoved(pos);
            // Rebinds from the removed position onward so the later cells pick up their shifted
            // positions.
            dragAdapter.notifyItemRangeChanged(pos, dragAdapter.getItemCount());
        } else {
            showToast("You can't make video with 0 image!");
        }
    }

    public void openPhotoEditor(EditData item) {
        // Remembered so the cell can be refreshed when the editor returns.
        editPosition = dragAdapter.getItems().indexOf(item);
        Log.e("SORT", "pos = " + editPosition);
        Intent intent = new Intent(SortAndEditActivity.this, EditPhotoActivity.class);
        intent.putExtra(AppConstants.EXTRA_EDIT_DATA, item);
        // Request code 245 is checked again in onActivityResult.
        startActivityForResult(intent, 245);
    }

    @Override
    public void onNextClick() {

        exportImages(dragAdapter.getItems());
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK for request 245 rebinds the cell at editPosition; the returned intent is not
        // read.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 245) {
                    if (editPosition != -1) {
                        dragAdapter.notifyItemChanged(editPosition);
                    }
                    Log.e(TAG, "RESULT_OK");
                }
                break;

            case Activity.RESULT_CANCELED:
                if (requestCode == 245) {
                    Log.e(TAG, "RESULT_CANCELED");
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Before export, back press opens the confirm dialog: onSave finishes the activity and
        // onNo leaves it open.
        if (!exportReady) {
            SaveExitListener exitListener = new SaveExitListener() {
                @Override
                public void onSave() {
                    finish();
                }

                @Override
                public void onNo() {

                }
            };

            confirmDialog.setListener(exitListener);
            confirmDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSwap:
                // Shuffles the adapter's list in place, then rebinds the whole grid.
                Collections.shuffle(dragAdapter.getItems());
                dragAdapter.notifyDataSetChanged();
                break;

            case R.id.btnTime:
                showDurationDialog();
                break;
        }
    }
}
