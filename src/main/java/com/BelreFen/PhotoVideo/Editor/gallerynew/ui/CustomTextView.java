/*
 * A TextView that, when inflated from XML, looks for a font attribute and loads that typeface from
 * the app's assets.
 */
package com.BelreFen.PhotoVideo.Editor.gallerynew.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.BelreFen.PhotoVideo.Editor.R;

public class CustomTextView extends TextView
{
    public CustomTextView(Context context)
    {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // getIndexCount covers only the attributes actually set in the XML, so without a font
        // attribute the default typeface stays.
        int indexCount = typedArray.getIndexCount();

        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            // first styleable attribute: font file name under assets/fonts
            if (index == R.styleable.CustomTextView_font) {
                String fontName = typedArray.getString(index);
                // A font value of title becomes the asset path fonts/title.ttf. createFromAsset
                // throws if that file does not exist.
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName + ".ttf"));
            }
        }

        // Returns the TypedArray to the system for reuse, so it must not be read after this point.
        typedArray.recycle();
    }
}
