/*
 * Holds one view reference for a presenter: attachView sets it, detachView clears it to null, and
 * subclasses check isViewAttached before calling getView.
 */
package com.BelreFen.PhotoVideo.Editor.g.b;

import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.BaseView;

public class BasePresenter<T extends BaseView> {

    private T view;

    public void detachView() {
        this.view = null;
    }

    public void attachView(T baseView) {
        this.view = baseView;
    }

    public T getView() {
        return view;
    }

    protected boolean isViewAttached() {
        return view != null;
    }
}
