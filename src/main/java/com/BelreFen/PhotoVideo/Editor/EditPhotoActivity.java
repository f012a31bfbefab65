/*
 * Loads the image at the intent's EditData path and lets the user edit it over a square canvas.
 * The image sits in a cropper above a backdrop that can be blurred, tiled with a pattern or
 * tinted, and stickers and rendered text can be layered on top. onCreate works out the leftover
 * height (itemSize) and then calls initViews, which binds the views, builds every panel through
 * setupToolsMenu and decodes the source off the main thread. Tool tabs route through
 * onToolTabSelected to show panels, and fit tabs route through applyFitMode to rotate, flip or
 * refit the image. Save draws the canvas into a bitmap and writes it over the original path; back
 * finishes with RESULT_CANCELED.
 */
package com.BelreFen.PhotoVideo.Editor;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.PhotoVideo.Editor.base.BaseActivity;
import com.BelreFen.PhotoVideo.Editor.edit.CropperView;
import com.BelreFen.PhotoVideo.Editor.edit.adapter.ResourceAdapter;
import com.BelreFen.PhotoVideo.Editor.edit.adapter.ResourceListAdapter;
import com.BelreFen.PhotoVideo.Editor.edit.color.ColorChangeListener;
import com.BelreFen.PhotoVideo.Editor.edit.color.LineColorPicker;
import com.BelreFen.PhotoVideo.Editor.edit.crop.CropImageView;
import com.BelreFen.PhotoVideo.Editor.edit.model.AssetGroup;
import com.BelreFen.PhotoVideo.Editor.edit.sticker.StickerTracker;
import com.BelreFen.PhotoVideo.Editor.edit.sticker.StickerView;
import com.BelreFen.PhotoVideo.Editor.gallerynew.ui.ToolbarView;
import com.BelreFen.PhotoVideo.Editor.g.d.EditData;
import com.BelreFen.PhotoVideo.Editor.library.ItemClickSupport;
import com.BelreFen.PhotoVideo.Editor.utils.BitmapUtils;
import com.BelreFen.PhotoVideo.Editor.utils.FileUtils;
import com.BelreFen.PhotoVideo.Editor.util.StickerCatalog;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.moviemaker.libs.blur.BlurProcessor;

import common.ads.core.AdConfig;
import common.ads.core.callback.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for the blur SeekBar and for the toolbar's back and next buttons, so those
 * callbacks are implemented directly on the activity.
 */
public class EditPhotoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, ToolbarView.OnNextClickListener, ToolbarView.OnBackClickListener {
    private String tag = EditPhotoActivity.class.getSimpleName();

    private AppBarLayout toolsAppBar;
    private LinearLayout blurLayout;
    private TextView blurValueText;
    private ImageView blurImage;
    private CropperView cropper;
    private RelativeLayout canvasLayout;
    private EditData editData;
    /**
     * Starts at 50 for the first backdrop blur after loading, then takes the slider value each
     * time the user releases the blur SeekBar.
     */
    private int blurRadius = 50;
    private RelativeLayout mainStickerLayout;
    private RelativeLayout textLayout;
    private AppBarLayout patternAppBar;
    private AppBarLayout patternItemAppBar;
    private LinearLayout stickerLayout;
    private AppBarLayout stickerAppBar;
    /**
     * Decoded in the background in initViews; each rotate or flip replaces it with the transformed
     * bitmap and pushes that into the cropper, so the transforms add up.
     */
    private Bitmap sourceBitmap;
    /**
     * Prepared once from sourceBitmap after decoding and never changed afterwards; every blur or
     * reset works on a copy from getBlurSource.
     */
    private Bitmap blurSourceBitmap;
    private ToolbarView toolbar;
    /**
     * The preset text row that is currently highlighted in the text panel, or null until the first
     * row is tapped.
     */
    private View selectedTextItem;
    private Typeface textTypeface;
    private LinearLayout colorLayout;
    /**
     * At most one sticker is in edit mode at a time; adding a sticker, switching tools, finishing
     * a crop gesture and saving all clear its edit state.
     */
    private StickerView currentSticker;
    /**
     * Filled from R.array.color_items in initViews before the panels are built; the backdrop
     * picker preselects index 1 and the text picker index 0, so the array needs at least two
     * entries.
     */
    private int[] colors;
    /**
     * Leftover screen height, computed in onCreate as screenHeight minus 50dp, minus 60dp and
     * minus screenWidth for the square canvas. For example, with a 1080x1920 screen, and dpToPx
     * returning 150 and 180 for those two values, itemSize is 510. Tab rows then get 255
     * (itemSize/2) and icons 170 (itemSize/3).
     */
    private int itemSize = 0;

    /**
     * Compared with 1 in initViews, to decide whether initAds runs, and in saveEditedImage, to
     * decide whether saving finishes through showInterstitial.
     */
    private int launchMode = AdConfig.randomInt(1, 2);

    /**
     * onToolTabSelected maps a tab position to values()[position], so the declaration order must
     * match the order of buildToolItems. The index argument is not stored.
     */
    public enum ToolType {
        BLUR(0),
        PATTERN(1),
        COLOR(2),
        STICKER(3),
        TEXT(4),
        TOOLS(5);

        ToolType(int index) {
        }
    }

    /**
     * Fill mode asks the cropper to cover the whole canvas, while setInsideMode fits the image to
     * the center.
     */
    private void setFillMode() {
        cropper.cropToFill();
    }

    /**
     * Does nothing until the background decode has produced sourceBitmap.
     */
    private void flipHorizontal() {
        if (sourceBitmap != null) {
            sourceBitmap = BitmapUtils.flipHorizontal(sourceBitmap);
            cropper.setImageBitmap(sourceBitmap);
        }
    }

    private void flipVertical() {
        if (sourceBitmap != null) {
            sourceBitmap = BitmapUtils.flipVertical(sourceBitmap);
            cropper.setImageBitmap(sourceBitmap);
        }
    }

    /**
     * applyFitMode indexes values() by the fit tab's position, so this order must match
     * buildFitItems.
     */
    public enum ImageFitMode {
        FILL(0),
        INSIDE(1),
        LEFT(2),
        RIGHT(3),
        HORIZONTAL(4),
        VERTICAL(5);

        ImageFitMode(int index) {
        }
    }

    private void hidePatternPanels() {
        patternAppBar.setVisibility(View.GONE);
        patternItemAppBar.setVisibility(View.GONE);
    }

    private void hideStickerPanels() {
        stickerAppBar.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
    }

    private void hideTextPanel() {
        textLayout.setVisibility(View.GONE);
    }

    /**
     * The backdrop color tool does not draw a new bitmap; it sets a color filter on blurImage over
     * whatever blur or pattern is already there. Choosing a pattern or a new blur clears the
     * filter with setColorFilter(0).
     */
    private void setupColorPicker() {
        colorLayout = (LinearLayout) findViewById(R.id.viewColorPick);

        LineColorPicker picker = (LineColorPicker) findViewById(R.id.lineColorPick);
        picker.setColors(colors);
        picker.setSelectedColor(colors[1]);

        picker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int pickedColor) {
                Log.d(tag, "Selected color " + Integer.toHexString(pickedColor));
                blurImage.setColorFilter(pickedColor);
            }
        });
    }

    /**
     * Builds the pattern panel: one tab per icon group and a horizontal list of that group's
     * pattern resources, sized from itemSize.
     */
    private void setupPatternPanel() {
        patternAppBar = (AppBarLayout) findViewById(R.id.appBarPattern);
        patternItemAppBar = (AppBarLayout) findViewById(R.id.appBarPatternItem);
        patternItemAppBar.getLayoutParams().height = itemSize / 2;
        final List<AssetGroup> patterns = StickerCatalog.iconGroups();
        RecyclerView listView = (RecyclerView) patternItemAppBar.findViewById(R.id.recycler_pattern);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The list starts on the first group's items, which matches the first tab added below;
        // StickerCatalog.iconGroups must not be empty.
        final ResourceAdapter adapter = new ResourceAdapter(this, patterns.get(0).getItems(), itemSize / 2);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        final TabLayout tabsPattern = (TabLayout) findViewById(R.id.tabsPattern);
        tabsPattern.setMinimumHeight(itemSize / 2);
        tabsPattern.setTabMode(TabLayout.MODE_FIXED);

        // Each tab gets a custom view with an icon centered at itemSize/3 square, for example 170
        // px when itemSize is 510.
        for (int i = 0; i < patterns.size(); i++) {
            TabLayout.Tab tab = tabsPattern.newTab();

            RelativeLayout layout = new RelativeLayout(this);
            ImageView view = new ImageView(this);
            layout.addView(view);

            tab.setCustomView(layout);

            view.setImageResource(patterns.get(i).getIconRes());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(itemSize / 3, itemSize / 3);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            view.setLayoutParams(layoutParams);

            tabsPattern.addTab(tab);
        }

        tabsPattern.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs swaps the adapter's resource ids instead of building a new
                // adapter, so the click handler below must read the selected tab to find the same
                // group.
                adapter.setResourceIds(patterns.get(tab.getPosition()).getItems());
                adapter.notifyDataSetChanged();
            }
        });

        // Handle row click events
        ItemClickSupport.of(listView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Clears any tint from the color tool so the pattern shows in its own
                        // colors.
                        blurImage.setColorFilter(0);
                        // The clicked resource id comes from the selected tab's group at the
                        // clicked position. It is copied to temp.png in the app data dir, decoded
                        // as ARGB_8888 and turned into a pattern bitmap that replaces the
                        // backdrop.
                        Bitmap bitmap = BitmapUtils.createPattern(
                                decodeFileBitmap(copyRawToTemp(patterns.get(tabsPattern.getSelectedTabPosition()).getItems()[position]))
                        );
                        blurImage.setImageBitmap(bitmap);
                    }
                });

    }

    /**
     * Builds the sticker picker: one tab per sticker group and a six-column grid of that group's
     * items. Tapping an item adds it as a sticker and closes the picker.
     */
    private void setupStickerPanel() {
        mainStickerLayout = (RelativeLayout) findViewById(R.id.rlMainSticker);


        stickerLayout = (LinearLayout) findViewById(R.id.viewSticker);

        final List<AssetGroup> stickers = StickerCatalog.stickerGroups();

        stickerAppBar = (AppBarLayout) findViewById(R.id.appBarSticker);
        final TabLayout tabsSticker = (TabLayout) findViewById(R.id.tabsSticker);
        tabsSticker.setMinimumHeight(itemSize / 2);
        tabsSticker.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < stickers.size(); i++) {

            TabLayout.Tab tab = tabsSticker.newTab();

            RelativeLayout layout = new RelativeLayout(this);
            ImageView view = new ImageView(this);
            layout.addView(view);

            tab.setCustomView(layout);

            view.setImageResource(stickers.get(i).getIconRes());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(itemSize / 3, itemSize / 3);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            view.setLayoutParams(layoutParams);

            tabsSticker.addTab(tab);
        }

        GridView gridSticker = (GridView) findViewById(R.id.gridSticker);

        // This local itemSize hides the field and sizes the grid cells: screen width minus seven
        // 1dp gaps, split into six. For example, with width 1080 and dpToPx(1) returning 3, the
        // cell is (1080 - 21) / 6 = 176 after integer division.
        int itemSize = (AdConfig.screenWidth - (7 * dpToPx(1.0F))) / 6;
        gridSticker.setNumColumns(6);
        gridSticker.setColumnWidth(itemSize);
        final ResourceListAdapter adapter = new ResourceListAdapter(this, stickers.get(0).getItems(), itemSize);
        gridSticker.setAdapter(adapter);
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The sticker comes from the selected tab's group name and the grid position;
                // addAssetSticker turns these into a 1-based asset file name.
                AssetGroup assetGroup = stickers.get(tabsSticker.getSelectedTabPosition());
                addAssetSticker(assetGroup.name, position);
                hideStickerPanels();
            }
        });

        tabsSticker.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.setResourceIds(stickers.get(tab.getPosition()).getItems());
                adapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Builds the text tool: preset strings, font samples, a color line and a size slider that all
     * style one EditText. Finish renders that EditText into a bitmap sticker.
     */
    private void setupTextPanel() {
        textLayout = (RelativeLayout) findViewById(R.id.viewText);
        // Evaluated left to right as (screenWidth * 2) / 3, so 1080 gives 720; multiplying first
        // keeps integer division from turning 2/3 into 0.
        textLayout.getLayoutParams().height = AdConfig.screenWidth * 2/3;
        final EditText edtMain = (EditText) findViewById(R.id.edtMain);
        textTypeface = Typeface.createFromAsset(getAssets(), "font/UNI.TTF");
        LinearLayout llListText = (LinearLayout) findViewById(R.id.llListText);
        // getDateTexts rebuilds its whole array on every call, so the loop bound and each label
        // use fresh arrays; the count stays 14.
        for (int i = 0; i < getDateTexts().length; i++) {
            final View item = View.inflate(this, R.layout.item_text, null);
            ImageView imgBg = (ImageView) item.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().height = itemSize / 3;
            TextView txtNumber = (TextView) item.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().height = itemSize / 3;
            txtNumber.setText(getDateTexts()[i]);
            txtNumber.setTypeface(textTypeface);
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first tap selectedTextItem is set to the item itself, so it is
                    // darkened and then lit again and ends up highlighted. Tapping the highlighted
                    // row again returns early. Any other tap darkens the old row and lights the
                    // new one.
                    if (selectedTextItem == null) {
                        selectedTextItem = item;
                    } else if (selectedTextItem == item) {
                        return;
                    }

                    selectedTextItem.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimaryDark));

                    selectedTextItem = item;

                    selectedTextItem.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimary));

                    // Reads getDateTexts again at tap time, so the time and date presets show the
                    // moment of the tap, not the moment the panel was built.
                    edtMain.setText(getDateTexts()[index]);
                }
            });
            llListText.addView(item);
        }
        final LinearLayout llListFont = (LinearLayout) findViewById(R.id.llListFont);
        llListFont.getLayoutParams().height = itemSize / 3;
        String[] fontFiles = getResources().getStringArray(R.array.fonts_items);
        for (int i = 0; i < fontFiles.length; i++) {
            View item = View.inflate(this, R.layout.row_typeface, null);
            // Each entry of R.array.fonts_items is a file name under the font/ asset folder; a
            // font tap sets it on the EditText and remembers it in textTypeface.
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + fontFiles[i]);
            TextView textView = (TextView) item.findViewById(R.id.txt_name);
            textView.setTypeface(typeface);
            textView.getLayoutParams().height = itemSize / 3;
            textView.getLayoutParams().width = itemSize / 3;
            // Every sample shows the same string, drawn in its own typeface.
            textView.setText(getResources().getString(R.string.strFont));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtMain.setTypeface(typeface);
                    textTypeface = typeface;
                }
            });
            llListFont.addView(item);
        }
        final LineColorPicker lineColorPickText = (LineColorPicker) findViewById(R.id.lineColorPickText);
        lineColorPickText.getLayoutParams().height = itemSize / 3;
        lineColorPickText.setColors(colors);
        lineColorPickText.setSelectedColor(colors[0]);
        lineColorPickText.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int pickedColor) {
                edtMain.setTextColor(pickedColor);
                edtMain.setHintTextColor(pickedColor);
            }
        });


        SeekBar textSizeSlider = (SeekBar) findViewById(R.id.sliderAlphaText);
        textSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider value is used directly as a pixel size, so progress 48 makes 48 px
                // text.
                edtMain.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Set after the listener is attached, so the EditText gets its current pixel size back and
        // the slider starts in step with it.
        textSizeSlider.setProgress((int) edtMain.getTextSize());

        findViewById(R.id.imgSetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTextPanel();
            }
        });
        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text does nothing and leaves the panel open.
                if (edtMain.getText().toString().length() != 0) {
                    // Background, cursor, error and selection are removed first so that only the
                    // styled text ends up in the rendered bitmap.
                    edtMain.setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorTranparent));
                    edtMain.setCursorVisible(false);
                    edtMain.setSelectAllOnFocus(false);
                    edtMain.setError(null);
                    edtMain.setSelected(false);
                    edtMain.clearComposingText();
                    // The bitmap takes the EditText's current on-screen size; after layout at the
                    // origin, draw paints the text into it, and the result becomes a sticker.
                    Bitmap bitmap = Bitmap.createBitmap(edtMain.getWidth(), edtMain.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    edtMain.layout(0, 0, edtMain.getWidth(), edtMain.getHeight());
                    edtMain.draw(c);
                    addBitmapSticker(bitmap);
                    // The cursor comes back after the snapshot so the field is editable again next
                    // time.
                    edtMain.setCursorVisible(true);
                    hideTextPanel();
                }
            }
        });
        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llListFont.setVisibility(View.VISIBLE);
                findViewById(R.id.hzFont).bringToFront();
            }
        });
        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lineColorPickText.setVisibility(View.VISIBLE);
                lineColorPickText.bringToFront();
            }
        });
    }

    /**
     * Builds the main tool tabs, then every tool panel. The panels must exist before the user can
     * pick a tab, because onToolTabSelected hides and shows them.
     */
    private void setupToolsMenu() {
        TabLayout tabsToolsMenu = (TabLayout) findViewById(R.id.tabsToolsMenu);
        tabsToolsMenu.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary),
                ContextCompat.getColor(this, R.color.textColorPrimary));
        ArrayList<ToolItem> items = new ToolItem().buildToolItems();
        for (ToolItem toolItem : items) {
            TabLayout.Tab tab = tabsToolsMenu.newTab();
            tab.setText(toolItem.getLabel());
            tab.setIcon(toolItem.getIconRes());
            tabsToolsMenu.addTab(tab);
        }
        // The first tab is selected before the listener is added, so this selection opens no
        // panel.
        tabsToolsMenu.getTabAt(0).select();
        tabsToolsMenu.getLayoutParams().height = itemSize / 2;
        tabsToolsMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Sticker and text panels close themselves after use while their tab stays
                // selected, so tapping the tab again reopens them; the other tools ignore
                // reselection.
                ToolType toolTypeItem = ToolType.values()[tab.getPosition()];

                if (toolTypeItem == ToolType.STICKER) {
                    showStickerPanel();
                }
                if (toolTypeItem == ToolType.TEXT) {
                    showTextPanel();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onToolTabSelected(tab.getPosition());
            }
        });

        // Run after the colors field is set in initViews, because the color pickers read it here.
        setupFitTabs();
        setupPatternPanel();
        setupColorPicker();
        setupStickerPanel();
        setupTextPanel();
    }


    /**
     * A label and icon resource pair for one tab. The no-argument instance is only used to call
     * the two build methods.
     */
    private class ToolItem {
        String label = "";
        int icon = -1;

        ToolItem() {
        }

        ToolItem(String label, int icon) {
            this.label = label;
            this.icon = icon;
        }

        public int getIconRes() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Order must stay the same as ToolType, since tab positions are mapped to enum ordinals.
         */
        ArrayList<ToolItem> buildToolItems() {
            ArrayList<ToolItem> tools = new ArrayList<>();
            tools.add(new ToolItem("BLUR", 2131231214));
            tools.add(new ToolItem("PATTERN", R.drawable.ic_texture));
            tools.add(new ToolItem("COLOR", 2131231223));
            tools.add(new ToolItem("STICKER", 2131231213));
            tools.add(new ToolItem("TEXT", 2131231211));
            tools.add(new ToolItem("TOOLS", 2131231236));
            return tools;
        }

        /**
         * Order must stay the same as ImageFitMode; these tabs show only the icons.
         */
        ArrayList<ToolItem> buildFitItems() {
            ArrayList<ToolItem> tools = new ArrayList<>();
            tools.add(new ToolItem("Fill", R.mipmap.ic_fullscreen_white));
            tools.add(new ToolItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            tools.add(new ToolItem("Left", R.mipmap.ic_rotate_left_white));
            tools.add(new ToolItem("Right", R.mipmap.ic_rotate_right_white));
            tools.add(new ToolItem("Horizontal", R.mipmap.ic_flip_h_white));
            tools.add(new ToolItem("Vertical", R.mipmap.ic_flip_v_white));
            return tools;
        }
    }

    /**
     * Builds the fit and transform tabs. Reselection also calls applyFitMode, so tapping Left
     * twice rotates the image twice.
     */
    private void setupFitTabs() {
        TabLayout tabsTools = (TabLayout) findViewById(R.id.tabsTools);
        tabsTools.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary),
                ContextCompat.getColor(this, R.color.textColorPrimary));
        ArrayList<ToolItem> items = new ToolItem().buildFitItems();
        for (ToolItem toolItem : items) {
            TabLayout.Tab tab = tabsTools.newTab();
            tab.setIcon(toolItem.getIconRes());
            tabsTools.addTab(tab);
        }
        tabsTools.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                applyFitMode(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyFitMode(tab.getPosition());
            }
        });
    }

    /**
     * Binds the views, sizes the layout from screen width and itemSize, builds the menus, and
     * starts loading the image from the intent.
     */
    private void initViews() {
        colors = getResources().getIntArray(R.array.color_items);
        canvasLayout = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // The editing canvas is square: its height equals the screen width.
        canvasLayout.getLayoutParams().height = AdConfig.screenWidth;


        RelativeLayout viewMenuBot = (RelativeLayout) findViewById(R.id.viewMenuBot);
        viewMenuBot.getLayoutParams().height = itemSize / 2;
        toolsAppBar = (AppBarLayout) findViewById(R.id.appBarTools);
        blurLayout = (LinearLayout) findViewById(R.id.llBlur);

        SeekBar seekbarBlur = (SeekBar) findViewById(R.id.seekbarBlur);
        seekbarBlur.setOnSeekBarChangeListener(this);

        blurValueText = (TextView) findViewById(R.id.tvBlur);
        blurImage = (ImageView) findViewById(R.id.image_blur);
        cropper = (CropperView) findViewById(R.id.image_crop);
        cropper.fitToCenter();
        // The crop grid is hidden while a gesture runs and shown again when it ends; ending a
        // gesture also takes the active sticker out of edit mode.
        cropper.getImageView().setGestureCallback(new CropImageView.GestureCallback() {
            @Override
            public void onGestureStarted() {
                cropper.getGridView().setShowGrid(false);
            }

            @Override
            public void onGestureCompleted() {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                cropper.getGridView().setShowGrid(true);
            }
        });
        loadBanner(R.id.admobBanner, AppConstants.BANNER_AD_UNIT_ID, AdSize.BANNER);

        setupToolsMenu();
        if (launchMode == 1) {
            initAds();
        }

        // Without EditData no load starts, sourceBitmap stays null and the rotate and flip actions
        // do nothing.
        editData = getIntent().getParcelableExtra(AppConstants.EXTRA_EDIT_DATA);

        if (editData != null) {
            showProgressDialog(getString(R.string.strTitleTextDialog));
            // Decoding runs in doInBackground; onPostExecute then fills the cropper and the
            // backdrop, or finishes the activity if decoding failed.
            runTask(new TaskCallback() {
                @Override
                public void onPostExecute() {
                    hideProgressDialog();
                    if (sourceBitmap != null) {
                        cropper.setImageBitmap(sourceBitmap);

                        // The first backdrop scales a copy down by 10 before blurring it with the
                        // starting radius of 50; later slider changes in applyBlur scale down by
                        // 2.
                        blurImage.setImageBitmap(
                                BlurProcessor.blur(BitmapUtils.scaleDown(getBlurSource(), 10),
                                        blurRadius, true)
                        );

                    } else {
                        finish();
                    }
                }

                @Override
                public void doInBackground(boolean isAdClose) {
                    sourceBitmap = BitmapFactory.decodeFile(editData.getPath());
                    // The blur source is prepared only when decoding succeeds, so blurSourceBitmap
                    // stays null for a file that cannot be decoded, and the slider then has no
                    // effect.
                    if (sourceBitmap != null)
                        blurSourceBitmap = BitmapUtils.prepareBlurSource(sourceBitmap);
                }
            });
        }

    }

    private void setInsideMode() {
        cropper.fitToCenter();
    }

    /**
     * Returns 14 strings: four fixed tags and ten formats of one timestamp taken once per call, so
     * they all agree. For example, at 2:05 in the afternoon, "HH:mm" gives 14:05 and "hh:mm a"
     * gives 02:05 PM.
     */
    private String[] getDateTexts() {
        long l = System.currentTimeMillis();
        String[] strs = new String[]{"#MediaMakerApps", "#Quickeditor", "Merry Christmas", "Happy New Year",
                DateFormat.format("HH:mm", new Date(l)).toString(),
                DateFormat.format("hh:mm a", new Date(l)).toString(),
                DateFormat.format("HH:mm:ss", new Date(l)).toString(),
                DateFormat.format("dd/MM/yyyy", new Date(l)).toString(),
                DateFormat.format("MM/dd/yyyy", new Date(l)).toString(),
                DateFormat.format("MMM dd, yyyy", new Date(l)).toString(),
                DateFormat.format("MMMM dd, yyyy", new Date(l)).toString(),
                DateFormat.format("dd MMMM yyyy", new Date(l)).toString(),
                DateFormat.format("EEE", new Date(l)).toString(),
                DateFormat.format("EEEE", new Date(l)).toString()};
        return strs;
    }

    /**
     * A negative angle turns the image counterclockwise; each call rotates the rotated bitmap
     * again, so four calls give the starting orientation back.
     */
    private void rotateLeft() {
        if (sourceBitmap != null) {
            sourceBitmap = BitmapUtils.rotate(sourceBitmap, -90.0F);
            cropper.setImageBitmap(sourceBitmap);
        }
    }

    private void rotateRight() {
        if (sourceBitmap != null) {
            sourceBitmap = BitmapUtils.rotate(sourceBitmap, 90.0F);
            cropper.setImageBitmap(sourceBitmap);
        }
    }

    /**
     * Save path: stickers and grid are cleared, the canvas is drawn on the main thread, the file
     * is replaced in the background, and the activity finishes with RESULT_OK.
     */
    private void saveEditedImage() {
        showProgressDialog(getString(R.string.str_save_image));
        // The active sticker is taken out of edit state, and the crop grid hidden, before the
        // canvas is drawn into the saved bitmap.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        cropper.getGridView().setShowGrid(false);
        // The views are drawn here, on the main thread; only the file is written in the background.
        final Bitmap bmp = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvasLayout.draw(canvas);
        runTask(new TaskCallback() {
            @Override
            public void onPostExecute() {
                  // When launchMode is 1, the dialog is dismissed, the media scan runs and the
                  // activity finishes inside the interstitial callback; otherwise these steps run
                  // at once.
                  if (launchMode == 1) {
                      showInterstitial(new ActionCallback() {
                          @Override
                          public void onAction() {
                              hideProgressDialog();
                              // The saved file is at the original path, so that same path is
                              // scanned.
                              scanMediaFile(editData.getPath());
                              finishWithResult();
                          }
                      });
                  }else {
                      hideProgressDialog();
                      scanMediaFile(editData.getPath());
                      finishWithResult();
                  }

            }

            @Override
            public void doInBackground(boolean isAdClose) {
                // The saved image has the canvas size. initViews sets the canvas height to
                // screenWidth, e.g. 1080 px tall on a 1080-wide screen.
                // The file at editData.getPath() is deleted and the canvas is written to the same
                // path. If saveBitmap fails after the delete, the source no longer exists at that
                // path.
                FileUtils.deleteFile(editData.getPath());
                BitmapUtils
                        .saveBitmap(editData.getPath(), bmp);
             }
        });
    }

    /**
     * bringToFront raises the panel above its siblings. These show methods hide nothing;
     * onToolTabSelected hides only the pattern, sticker and text panels first.
     */
    private void showBlurPanel() {
        blurLayout.setVisibility(View.VISIBLE);
        blurLayout.bringToFront();
    }

    private void showColorPanel() {
        colorLayout.setVisibility(View.VISIBLE);
        colorLayout.bringToFront();
    }

    private void showPatternPanel() {
        patternAppBar.setVisibility(View.VISIBLE);
        patternItemAppBar.setVisibility(View.VISIBLE);
        patternAppBar.bringToFront();
    }

    private void showStickerPanel() {
        stickerAppBar.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        stickerAppBar.bringToFront();
    }

    private void showTextPanel() {
        textLayout.setVisibility(View.VISIBLE);
        textLayout.bringToFront();
    }

    private void showToolsPanel() {
        toolsAppBar.setVisibility(View.VISIBLE);
        toolsAppBar.bringToFront();
    }

    /**
     * Wraps an already rendered bitmap, such as the text snapshot, in a StickerView that fills the
     * sticker layer, and makes it the active sticker.
     */
    private void addBitmapSticker(Bitmap bitmap) {
        StickerView sv = new StickerView(
                this, false
        );
        sv.setBitmap(bitmap);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainStickerLayout.addView(sv, params);

        // The tracker keeps the view so the delete and bring-to-top callbacks can remove this
        // exact view from the layer.
        final StickerTracker tracker = new StickerTracker(sv, bitmap);

        setActiveSticker(sv);

        sv.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleteClick() {
                mainStickerLayout.removeView(tracker.stickerView);
            }

            @Override
            public void onEdit(StickerView sv) {
                // Moves edit mode from the previously active sticker to the one being edited.
                currentSticker.setInEdit(false);
                currentSticker = sv;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView sv) {
                // Removing the view and adding it back makes it the last child, so it is drawn
                // above the other stickers.
                mainStickerLayout.removeView(tracker.stickerView);
                mainStickerLayout.addView(sv, params);
            }
        });
    }

    /**
     * Clears edit mode on the old sticker before marking the new one, which keeps at most one
     * sticker in edit.
     */
    private void setActiveSticker(StickerView sv) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = sv;
        currentSticker.setInEdit(true);
    }

    /**
     * Copies ecoticon/<assetsPath> from the assets to temp.png in the app data dir and returns
     * that path. If opening fails, the error is logged and an empty path is returned.
     * copyRawToTemp writes the same file, so each copy overwrites the previous one and must be
     * decoded before the next copy.
     */
    private String copyAssetToTemp(String assetsPath) {
        String pathName = "";
        try {
            InputStream myInput;
            AssetManager assetManager = getAssets();
            myInput = assetManager.open("ecoticon/" + assetsPath);
            String outFileName = getApplicationInfo().dataDir + "/temp.png";
            pathName = outFileName;

            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.flush();
            myOutput.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return pathName;
    }

    /**
     * Clears sticker edit state, closes the pattern, sticker and text panels, then opens the panel
     * for the tool at this position.
     */
    private void onToolTabSelected(int position) {

        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        hidePatternPanels();
        hideStickerPanels();
        textLayout.setVisibility(View.GONE);

        ToolType toolTypeItem = ToolType.values()[position];

        switch (toolTypeItem) {
            case BLUR:
                showBlurPanel();
                break;
            case PATTERN:
                showPatternPanel();
                break;
            case COLOR:
                showColorPanel();
                break;
            case STICKER:
                showStickerPanel();
                break;
            case TEXT:
                showTextPanel();
                break;
            case TOOLS:
                showToolsPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the file as ARGB_8888 so the bitmap keeps its alpha channel.
     */
    private Bitmap decodeFileBitmap(String pathName) {
        File f = new File(pathName);
        BitmapFactory.Options options =
                new BitmapFactory.Options();
        options.inPreferredConfig =
                Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    /**
     * Maps a fit tab position to ImageFitMode and runs the matching cropper action or bitmap
     * transform; the active sticker leaves edit mode first.
     */
    private void applyFitMode(int position) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        ImageFitMode imageFitMode = ImageFitMode.values()[position];

        switch (imageFitMode) {
            case FILL:
                setFillMode();
                break;
            case INSIDE:
                setInsideMode();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case VERTICAL:
                flipVertical();
                break;
            default:
                break;
        }
    }

    /**
     * Same copy to temp.png as copyAssetToTemp, but from a raw resource id; used by the pattern
     * list.
     */
    private String copyRawToTemp(int resId) {
        InputStream myInput;
        Resources res = getResources();
        String pathName = "";
        try {
            myInput = res.openRawResource(resId);
            String outFileName = getApplicationInfo().dataDir + "/" + "temp.png";
            pathName = outFileName;

            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myInput.close();
            myOutput.flush();
            myOutput.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return pathName;
    }

    /**
     * The result Intent carries no extras; the edited image has already been written to the path
     * the caller passed in.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The asset name is the group name followed by the 1-based position, so position 0 in group
     * "x" reads ecoticon/x1. The bitmap is resized against the screen width before it becomes the
     * active sticker.
     */
    public void addAssetSticker(String assetName, int position) {
        final StickerView sv = new StickerView(this);

        String path = copyAssetToTemp(assetName + (position + 1));
        Bitmap bitmap = decodeFileBitmap(path);

        bitmap = BitmapUtils.resize(bitmap, AdConfig.screenWidth);
        sv.setBitmap(bitmap);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainStickerLayout.addView(sv, params);

        final StickerTracker tracker = new StickerTracker(sv, bitmap);

        setActiveSticker(sv);

        sv.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleteClick() {
                mainStickerLayout.removeView(tracker.stickerView);
            }

            @Override
            public void onEdit(StickerView sv) {
                currentSticker.setInEdit(false);
                currentSticker = sv;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView sv) {
                mainStickerLayout.removeView(tracker.stickerView);
                mainStickerLayout.addView(sv, params);
            }
        });
    }

    @Override
    public void onNextClick() {
        saveEditedImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AdConfig is initialized before its screen sizes are read below and in initViews.
        AdConfig.init(this);
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);
        toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setOnBackClickListener(this);
        toolbar.setOnNextClickListener(this);
        toolbar.setTitleText(getString(R.string.edit_activity_name));
        toolbar.setNextText(getString(R.string.strSave));
        // Needs screenHeight and screenWidth from AdConfig and must be set before initViews, which
        // sizes several layouts from it.
        itemSize = AdConfig.screenHeight - (dpToPx(50.0F) + dpToPx(60.0F) + AdConfig.screenWidth);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label changes while dragging; the costly blur waits until the thumb is
        // released.
        blurValueText.setText("Blur: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A value of 0 shows the unblurred scaled-down source; any value above 0 blurs it. Both
        // paths clear the color tint first and do nothing before the source has loaded.
        blurRadius = seekBar.getProgress();
        if (blurSourceBitmap != null) {
            blurImage.setColorFilter(0);
            if (blurRadius <= 0) {
                resetBlur();
            } else {
                applyBlur(blurRadius);
            }
        }
    }

    /**
     * Returns a mutable copy so that scaling and blurring never change the stored source; returns
     * null before the source is loaded.
     */
    protected Bitmap getBlurSource() {
        return this.blurSourceBitmap == null ? null : this.blurSourceBitmap
                .copy(this.blurSourceBitmap.getConfig(), true);
    }

    /**
     * Halves the size of a source copy, then blurs it with the blurRadius field. The radius
     * argument only stops the update when it is 0; onStopTrackingTouch passes the same value.
     */
    public void applyBlur(int radius) {
        Bitmap input = getBlurSource();
        Bitmap output = BitmapUtils.scaleDown(input, 2);

        if (output != null) {
            output = BlurProcessor.blur(output, blurRadius, true);
            if (output == null || output.isRecycled() ||
                    radius == 0) {
                return;
            }
            blurImage.setImageBitmap(output);
        }
    }

    /**
     * Shows the source copy at half size with no blur, the same size that applyBlur produces.
     */
    public void resetBlur() {
        Bitmap output = BitmapUtils.scaleDown(getBlurSource(), 2);
        if (output != null)
            blurImage.setImageBitmap(output);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Leaves the file untouched and reports RESULT_CANCELED with an empty Intent.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
