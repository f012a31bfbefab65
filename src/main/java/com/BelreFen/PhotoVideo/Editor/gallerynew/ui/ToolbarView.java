/*
 * A toolbar built from the toolbar_view layout, with a title, a back control and a next control,
 * each of which forwards taps to an optional listener. Every setter returns the toolbar itself, so
 * calls can be chained, as in setTitleText(...).hideNext(). Listeners can be set at any time,
 * because each click handler reads its field when the tap happens.
 */
package com.BelreFen.PhotoVideo.Editor.gallerynew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.BelreFen.PhotoVideo.Editor.R;

public class ToolbarView extends RelativeLayout {
    CustomTextView titleView;
    CustomTextView backView;
    CustomTextView nextView;

    /**
     * Listeners are held strongly, so an inline listener is not collected while the toolbar lives;
     * the toolbar lives no longer than its screen.
     */
    private OnBackClickListener backListener;
    private OnNextClickListener nextListener;
    private OnTitleClickListener titleListener;

    public ToolbarView(Context context) {
        super(context);
        initViews(context);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout to the toolbar and returns the
        // toolbar, so the lookups below search its own children. The three ids must exist in that
        // layout as CustomTextView, or the casts fail.
        View view = View.inflate(context, R.layout.toolbar_view, this);
        titleView = (CustomTextView)view.findViewById(R.id.mTitle);
        backView = (CustomTextView)view.findViewById(R.id.mIconBack);
        nextView = (CustomTextView)view.findViewById(R.id.mIconNext);

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, the tap is ignored.
                if (backListener != null)
                    backListener.onBackClick();
            }
        });

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleListener != null)
                    titleListener.onTitleClick();
            }
        });

        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextListener != null)
                    nextListener.onNextClick();
            }
        });
    }

    /**
     * GONE removes the next control from the layout entirely, so it takes no space. Nothing in
     * this class makes it visible again.
     */
    public ToolbarView hideNext(){
        nextView.setVisibility(View.GONE);
        return this;
    }

    /**
     * Passing null clears the listener, after which back taps do nothing.
     */
    public ToolbarView setOnBackClickListener(OnBackClickListener listener) {
        backListener = listener;
        return this;
    }

    public ToolbarView setOnNextClickListener(OnNextClickListener listener) {
        nextListener = listener;
        return this;
    }

    public ToolbarView setOnTitleClickListener(OnTitleClickListener listener) {
        titleListener = listener;
        return this;
    }

    public ToolbarView setNextText(String text) {
        nextView.setText(text);
        return this;
    }

    public ToolbarView setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnNextClickListener {
        void onNextClick();
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }
}
