/*
 * Runs a photo picker. It loads the device's media through a presenter and shows albums in a grid.
 * On an album tap it swaps the same RecyclerView to that album's images, keeping the album grid's
 * scroll state for the way back. Image taps go through toggleImage to the image adapter, while
 * picked items live in selectedImages, which the horizontal strip and the count title reflect. On
 * Next the picked images are decoded, turned upright and written to a temp folder in a background
 * task, and the rewritten list is handed to SortAndEditActivity. initViews must run first, as
 * every other method uses the views, adapters, config and grid manager it creates.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.gallery.adapters.FolderAdapter;
import com.BelreFen.PhotoVideo.Editor.gallery.adapters.ImageAdapter;
import com.BelreFen.PhotoVideo.Editor.gallery.adapters.PickedPhotoAdapter;
import com.BelreFen.PhotoVideo.Editor.gallery.adapters.SpacingItemDecoration;
import com.BelreFen.PhotoVideo.Editor.g.b.GalleryConfig;
import com.BelreFen.PhotoVideo.Editor.g.b.GalleryPresenter;
import com.BelreFen.PhotoVideo.Editor.g.b.MediaLoader;
import com.BelreFen.PhotoVideo.Editor.g.c.AlbumClickListener;
import com.BelreFen.PhotoVideo.Editor.g.c.ItemClickListener;
import com.BelreFen.PhotoVideo.Editor.g.d.Album;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.GalleryView;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.GridSpacingItemDecoration;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.ToolbarView;
import com.BelreFen.PhotoVideo.Editor.utils.BitmapUtils;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;

import common.ads.core.callback.TaskCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PickImageActivity extends BaseActivity
        implements ToolbarView.OnNextClickListener, ToolbarView.OnBackClickListener, GalleryView, ItemClickListener {

    /**
     * The list given to the picked-photo strip in initViews, addImage and removeImage. onNextClick
     * passes this same list on, so processAndSave rewrites the paths of these entries in place.
     */
    public ArrayList<EditData> selectedImages = new ArrayList<>();
    public ImageAdapter imageAdapter;
    /**
     * Built in initViews with videos shown, multi-select on and a page size of 50, which
     * toggleImage uses as the pick limit.
     */
    public GalleryConfig selectionConfig;
    private GalleryPresenter presenter;
    private FolderAdapter folderAdapter;
    private RecyclerView recyclerView;

    private ToolbarView toolbarView;

    private PickedPhotoAdapter selectedAdapter;
    private TextView emptyView, selectedTitleView;
    private RecyclerView selectedRecycler;
    private GridSpacingItemDecoration spacingDecoration;
    /**
     * Scroll state of the album grid, captured when an album is opened and restored by
     * showFolderImages on the way back.
     */
    private Parcelable savedLayoutState;
    private GridLayoutManager gridLayoutManager;
    /**
     * Span counts set by configureGrid from the orientation: images 3 and albums 2 in portrait, 5
     * and 4 otherwise.
     */
    private int imageColumns, albumColumns;


    /**
     * The order matters: the count title is found before its text is set, and the adapters and
     * config exist before configureGrid reads isFolderMode. All of it is in place before loadData
     * starts the presenter.
     */
    private void initViews() {
        emptyView = (TextView) findViewById(R.id.selected_photos_empty);
        selectedTitleView = (TextView) findViewById(R.id.tv_selected_title);
        updateSelectedCount(0);
        selectedRecycler = (RecyclerView) findViewById(R.id.rc_selected_photos);
        toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);
        Button btnClear = (Button) findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelection();
            }
        });
        toolbarView.setOnBackClickListener(this);
        toolbarView.setOnNextClickListener(this);
        toolbarView.setTitleText(getString(R.string.pick_images_activity));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(layoutManager);
        selectedRecycler.addItemDecoration(new SpacingItemDecoration(dpToPx(5), LinearLayoutManager.HORIZONTAL));
        selectedRecycler.setHasFixedSize(true);
        selectedAdapter = new PickedPhotoAdapter(this, R.mipmap.icon_delete);
        selectedAdapter.setItems(selectedImages);
        selectedRecycler.setAdapter(selectedAdapter);
        // The activity attaches itself as the presenter's GalleryView; onDestroy detaches it
        // again.
        presenter = new GalleryPresenter(new MediaLoader(this));
        presenter.attachView(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        selectionConfig = new GalleryConfig(this);
        selectionConfig.setShowVideos(true);
        selectionConfig.setMultiSelect(true);
        selectionConfig.setPageSize(50);
        imageAdapter = new ImageAdapter(this, new ArrayList<EditData>(), this);
        folderAdapter = new FolderAdapter(this, new AlbumClickListener() {
            @Override
            public void onAlbumClick(Album album) {
                if (album != null) {
                    // Save state when select a folder
                    savedLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
                    showImages(album.getItems());
                    // The title becomes "../" plus the album's display name, e.g. "../Camera";
                    // onBackPressed resets it.
                    toolbarView.setTitleText("../" + album.getDisplayName());
                }
            }
        });
        configureGrid(getResources().getConfiguration().orientation);
        loadData();
    }

    /**
     * Empties both the strip's list and the grid's selection marks, then shows the empty hint and
     * sets the title back to 0.
     */
    private void clearSelection() {
        selectedImages.clear();
        selectedAdapter.setItems(selectedImages);
        imageAdapter.clearSelection();
        emptyView.setVisibility(View.VISIBLE);
        updateCount();
    }

    private void processAndSave(final ArrayList<EditData> items) {
        showProgressDialog(getString(R.string.str_create_images));
        // doInBackground does the copying. onPostExecute closes the dialog and opens the next screen with
        // the rewritten list.
        this.runTask(new TaskCallback() {
            // Copies each picked image, turned upright by its EXIF orientation, into the temp folder
            @Override
            public void doInBackground(boolean isAdClose) {
                //create folder
                FileUtils.createDirectory(FileUtils.getTempDirectory());
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        // The original file: after an earlier Next, getPath is already the copy.
                        String imagePath = items.get(i).getThumbnail();
                        if (imagePath != null) {
                            // Names each copy by its index in the list, e.g. the third picked
                            // image becomes ".2.jpg" in the temp folder. A later Next reuses the
                            // same names and overwrites earlier copies.
                            String saveImagePath = FileUtils.getTempDirectory() + "/." + i + ".jpg";
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // Decodes at half width and half height, a quarter of the pixels: a
                            // 4000x3000 photo becomes 2000x1500.
                            options.inSampleSize = 2;
                            Bitmap decodeImage = BitmapFactory.decodeFile(imagePath, options);
                            // A file that is no picture (a video, a damaged image) decodes to null:
                            // it is passed on as it is, uncopied, as Sort and edit skips what it
                            // can't load.
                            if (decodeImage == null) continue;
                            Matrix mtx = new Matrix();
                            try {
                                ExifInterface exif = new ExifInterface(imagePath);
                                // A missing tag gives ORIENTATION_UNDEFINED. That, any value other
                                // than the three rotations, or an IOException leaves the matrix as
                                // identity, and the image is saved unrotated.
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        mtx.postRotate(90);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        mtx.postRotate(180);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        mtx.postRotate(270);
                                        break;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Width and height swap for 90 and 270 degrees; the filter flag
                            // smooths the resampling.
                            Bitmap rotatedBitmap = Bitmap.createBitmap(decodeImage, 0, 0, decodeImage.getWidth(), decodeImage.getHeight(), mtx, true);
                            BitmapUtils.saveBitmap(saveImagePath, rotatedBitmap);
                            decodeImage.recycle();
                            // Only images that were decoded and saved get their path replaced; the
                            // others keep the path they had.
                            items.get(i).setPath(saveImagePath);
                        }
                    }
                }
            }

            @Override
            public void onPostExecute() {
                // Runs after the whole loop, so the next screen receives every rewritten path.
                PickImageActivity.this.hideProgressDialog();
                openSortAndEdit(items);
            }
        });
    }

    private void openSortAndEdit(ArrayList<EditData> items) {
        Intent intent = new Intent(PickImageActivity.this, SortAndEditActivity.class);
        // The receiving screen must read the list under the same "ARRAY_IMAGE" key.
        intent.putParcelableArrayListExtra("ARRAY_IMAGE", items);
        startActivity(intent);
    }

    /**
     * Sets the image span before swapping in the image adapter; from here isFolderMode is false.
     */
    private void showImages(List<EditData> images) {
        imageAdapter.setItems(images);
        updateGridSpan(imageColumns);
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * The config's column count picks the mode. With 2, selectItem is called only while fewer than
     * pageSize items are selected (at most 50), and only if the file has content. File.length is 0
     * for a missing or empty file, which shows the not-available toast. Otherwise the previous
     * pick is cleared, the new one selected, and with videos shown the selection goes to the
     * presenter.
     */
    private void toggleImage(int position) {
        EditData item = imageAdapter.getItem(position);
        if (selectionConfig.getColumnCount() == 2) {
            Toast toast;
            if (imageAdapter.getSelectedCount() < selectionConfig.getPageSize()) {
                if (new File(item.getPath()).length() != 0) {
                    imageAdapter.selectItem(item);
                } else {
                    toast = Toast.makeText(PickImageActivity.this, R.string.strImageNotAvailable, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                // strMaxPhotoCount is a format string filled with the page size, e.g. 50.
                String msg = String.format(getString(R.string.strMaxPhotoCount), selectionConfig.getPageSize());
                toast = Toast.makeText(PickImageActivity.this, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            if (imageAdapter.getSelectedCount() > 0)
                imageAdapter.clearSelection();
            imageAdapter.selectItem(item);
            if (selectionConfig.isShowVideos()) {
                List<EditData> items = imageAdapter.getSelectedItems();
                presenter.showMedia(items);
            }
        }
        // Runs in every branch, even after a refusing toast, so the title follows the adapter's
        // current selection.
        updateCount();
    }

    /**
     * Creates a new grid layout manager. At startup no adapter is set yet, so in multi-select
     * isFolderMode is true and the album span is used.
     */
    private void configureGrid(int orientation) {
        imageColumns = (orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5);
        albumColumns = (orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 4);
        int defaultSpanCount = isFolderMode() ? albumColumns : imageColumns;
        gridLayoutManager = new GridLayoutManager(PickImageActivity.this, defaultSpanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        updateGridSpan(defaultSpanCount);
    }

    /**
     * The decoration is built from the span count, so the old one is removed before the new one is
     * added. Otherwise the spacings would stack on each switch between albums and images.
     */
    private void updateGridSpan(int spanCount) {
        gridLayoutManager.setSpanCount(spanCount);
        if (spacingDecoration != null) {
            recyclerView.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new GridSpacingItemDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.item_padding), false);
        recyclerView.addItemDecoration(spacingDecoration);
    }

    private void updateSelectedCount(int count) {
        // Masking with 0xffffff drops the alpha byte so the colour fits an HTML font tag:
        // 0xFF3F51B5 gives "#3F51B5".
        String mDefaultTextColor = String.format("#%06X", (0xffffff & ContextCompat.getColor(PickImageActivity.this, R.color.textColorPrimary)));
        String mCountTextColor = String.format("#%06X", (0xffffff & ContextCompat.getColor(PickImageActivity.this, R.color.colorAccent)));
        String content = "<font color='" + mDefaultTextColor + "'>Selected </font><b><font color='" + mCountTextColor + "'>"
                + count + "</font></b><font color='" + mDefaultTextColor + "'> image(s)</font>";
        // From API 24 the fromHtml overload with a mode flag is used; the one-argument form serves
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            selectedTitleView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        else
            selectedTitleView.setText(Html.fromHtml(content));
    }

    private void loadData() {
        // Stops any load still running before starting a new one.
        presenter.stopLoading();
        presenter.loadMedia(selectionConfig.isMultiSelect());
    }

    @Override
    public void onItemClick(View view, int position) {
        toggleImage(position);
    }

    /**
     * Adds to the list on the calling thread but updates the strip on the UI thread, scrolling it
     * to the newly added last item.
     */
    public void addImage(EditData item) {
        selectedImages.add(item);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedImages.size() >= 1) {
                    emptyView.setVisibility(View.GONE);
                }
                selectedAdapter.setItems(selectedImages);
                selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void showError(Throwable error) {
        // A NullPointerException is reported as missing images; any other error as "Unknown
        // Error".
        String errorMessage = (error instanceof NullPointerException) ? "Images not exist" : "Unknown Error";
        showToast(errorMessage);
    }

    @Override
    public void showMedia(List<EditData> images) {
        Intent data = new Intent();
        // The cast requires an ArrayList; any other List type throws ClassCastException here. The
        // list goes back to the caller under "selectedImages" with RESULT_OK, and the screen
        // closes.
        data.putParcelableArrayListExtra("selectedImages", (ArrayList<? extends Parcelable>) images);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showMediaAndAlbums(List<EditData> images, List<Album> albums) {
        // Only multi-select shows albums; single-select shows an empty image grid and ignores both
        // lists.
        if (selectionConfig.isMultiSelect()) {
            showFolderImages(albums);
        } else {
            showImages(new ArrayList<EditData>());
        }
    }

    @Override
    public void showLoading(boolean active) {
        // Hides the grid while loading and shows it again when loading ends.
        recyclerView.setVisibility(active ? View.GONE : View.VISIBLE);
    }

    /**
     * Undoes addImage. An item with id -1 is not unmarked in the grid adapter; any other id is.
     */
    public void removeImage(EditData item) {
        selectedImages.remove(item);
        selectedAdapter.setItems(selectedImages);
        if (selectedImages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (item.getId() != -1) {
            imageAdapter.deselectItem(item);
        }
        updateCount();
    }

    /**
     * A null list keeps the folders already set, which lets onBackPressed return to the album grid
     * without reloading.
     */
    public void showFolderImages(List<Album> folders) {
        if (folders != null) {
            folderAdapter.setFolders(folders);
        }
        updateGridSpan(albumColumns);
        recyclerView.setAdapter(folderAdapter);
        // Restore recycler view position
        if (savedLayoutState != null) {
            // The saved state comes from the album grid, so it is restored with the album span in
            // place.
            gridLayoutManager.setSpanCount(albumColumns);
            recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
        }
    }

    @Override
    public void onNextClick() {
        // Next needs at least one pick; otherwise a toast is shown and nothing is copied.
        if (selectedImages.size() > 0) {
            processAndSave(selectedImages);
        } else {
            showToast(getString(R.string.strMinPhotoCount));
        }
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In multi-select, back from an album's images returns to the albums and resets the title.
        // Only from the album grid, or in single-select, does it leave the screen.
        if (selectionConfig.isMultiSelect()) {
            if (!isFolderMode()) {
                if (toolbarView != null)
                    toolbarView.setTitleText(getString(R.string.pick_images_activity));
                showFolderImages(null);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the window runs fullscreen with
        // no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_image);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any load and detaches this view, undoing what initViews set up.
        if (presenter != null) {
            presenter.stopLoading();
            presenter.detachView();
        }
    }

    /**
     * True in multi-select while the grid shows albums, or has no adapter yet.
     */
    public boolean isFolderMode() {
        return (selectionConfig.isMultiSelect() &&
                (recyclerView.getAdapter() == null || recyclerView.getAdapter() instanceof FolderAdapter));
    }

    public void updateCount() {
        if (imageAdapter != null) {
            // An empty selection list gives 0 without asking the adapter for its count.
            int count = imageAdapter.getSelectedItems().isEmpty() ? 0 : imageAdapter.getSelectedCount();
            updateSelectedCount(count);
        }
    }
}
