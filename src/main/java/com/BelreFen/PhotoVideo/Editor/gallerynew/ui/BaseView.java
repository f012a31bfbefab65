/*
 * Marker interface with no methods, used as the bound for BasePresenter's view type.
 */
package com.BelreFen.PhotoVideo.Editor.gallerynew.ui;

public interface BaseView {
}
