/*
 * Drives a GalleryView from a MediaLoader. loadMedia shows the loading state, starts a background
 * load and posts the outcome to the main thread through a Handler, checking again that a view is
 * attached before using it. stopLoading shuts down the loader's worker.
 */
package com.BelreFen.PhotoVideo.Editor.g.b;

import android.os.Handler;
import android.os.Looper;

import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.GalleryView;
import com.BelreFen.PhotoVideo.Editor.g.d.Album;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;

import java.io.File;
import java.util.List;

public class GalleryPresenter extends BasePresenter<GalleryView> {

    private MediaLoader loader;
    private Handler handler;

    public GalleryPresenter(MediaLoader loader) {
        this.handler = new Handler(Looper.getMainLooper());
        this.loader = loader;
    }

    /**
     * Removes entries whose file no longer exists, in place from the caller's list. j steps back
     * after each removal because the next entry shifts into index j: for [missing, b], index 0 is
     * removed and b is then checked at index 0. A null or empty list never reaches the view.
     */
    public void showMedia(List<EditData> list){
        if (list != null && list.size()>0)
        {
            for (int j=0;j<list.size();j++)
            {
                EditData model = list.get(j);

                File file = new File(model.getPath());
                if (!file.exists())
                {
                    list.remove(j);
                    j--;
                }
            }

            getView().showMedia(list);
        }

    }


    public void loadMedia(boolean separateAlbums) {
        if (!isViewAttached())
            return;

        getView().showLoading(true);

        loader.load(separateAlbums, new LoadCallback() {
            @Override
            public void onError(final Throwable error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached())
                            getView().showError(error);
                    }
                });
            }

            @Override
            public void onLoaded(final List<EditData> items, final List<Album> albums) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            getView().showMediaAndAlbums(items, albums);

                            // With separate albums the empty check uses the album list, otherwise
                            // the item list. When the result is empty, showEmpty is called instead
                            // of showLoading(false).
                            if (albums != null ? albums.isEmpty() : items.isEmpty())
                                getView().showEmpty();
                            else
                                getView().showLoading(false);
                        }
                    }
                });
            }
        });
    }

    public void stopLoading() {
        loader.shutdown();
    }
}
