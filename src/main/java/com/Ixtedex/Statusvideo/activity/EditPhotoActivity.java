/*
 * Edits one photo, named by path in the launching intent, inside an editor frame whose height is
 * set to the screen width. The photo sits in a cropper view above a background image that can show
 * a blurred copy, a tiled pattern or a color tint, and text or image stickers stack above both.
 * Loading decodes and downsizes the file on a background task into bitmapMain, shown in the
 * cropper, and bitmapForMAIN, from which every blurred or plain background is rebuilt. The bottom
 * tab positions map to StateMenu to choose a panel, and the tools tabs map to StateTools for crop,
 * rotate and flip. Save renders the whole editor frame, overwrites the original file and returns
 * RESULT_OK; back returns RESULT_CANCELED without writing.
 */
package com.Ixtedex.Statusvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.adapter.ResourceAdapter;
import com.Ixtedex.Statusvideo.adapter.StickerGridAdapter;
import com.Ixtedex.Statusvideo.color.LineColorPicker;
import com.Ixtedex.Statusvideo.color.OnColorChangedListener;
import com.Ixtedex.Statusvideo.gallery.ui.ToolbarView;
import com.Ixtedex.Statusvideo.stickers.ItemView;
import com.Ixtedex.Statusvideo.stickers.StickerViewEdit;
import com.Ixtedex.Statusvideo.util.Config;
import com.Ixtedex.Statusvideo.util.ConfigLibs;
import com.Ixtedex.Statusvideo.util.Constant;
import com.Ixtedex.Statusvideo.util.IDoBackGround;
import com.Ixtedex.Statusvideo.util.ItemClickSupport;
import com.Ixtedex.Statusvideo.util.PatternModern;
import com.Ixtedex.Statusvideo.util.RecyclerItemClickListener;
import com.Ixtedex.Statusvideo.utils.BitmapUtil;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.Ixtedex.Statusvideo.utils.ResourceUltil;
import com.Ixtedex.Statusvideo.widget.CropperImageView;
import com.Ixtedex.Statusvideo.widget.CropperView;
import com.facebook.ads.AdView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.qiujuer.genius.graphics.Blur;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The activity is itself the blur seek bar listener and the toolbar back, next and title listener,
 * so initView and onCreate register this rather than separate objects.
 */
public class EditPhotoActivity extends BaseAppCompat
        implements SeekBar.OnSeekBarChangeListener, ToolbarView.OnClickNextListener,
        ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener {

    private String TAG = EditPhotoActivity.class.getSimpleName();
    private CropperView mImageViewCropper;
    ToolbarView mMainToolbar;
    private RelativeLayout rlMainSticker;
    /**
     * Sticker currently in edit mode, or null before any is added; setCurrentEdit and the onEdit
     * callbacks switch the previous one off before switching the new one on, and menu, tool,
     * gesture and save paths switch it off first.
     */
    private StickerViewEdit mCurrentView;
    private AppBarLayout appBarTools, appBarPattern, appBarPatternItem, appBarSticker;
    /**
     * Vertical space left for the menus, set once in onCreate; half of it sizes the bottom menu,
     * the main tab bar and the pattern strip, and a third of it sizes each tab thumbnail.
     */
    private int heightMain = 0;
    private TextView tvBlur;
    private ImageView mImageBlur;
    private LinearLayout viewSticker, viewColorPick;
    private FrameLayout rlMainEditor;
    private String pathPhoto;
    private LinearLayout llBlur;
    /**
     * Source of every background variant; it is never placed in a view itself,
     * getNewBitmapBackground hands out mutable copies so the source stays untouched across
     * rebuilds.
     */
    private Bitmap bitmapForMAIN;
    /**
     * Downsized photo shown in the cropper; each rotate or flip replaces this reference with the
     * bitmap returned by BitmapUtil and sets it on the cropper again.
     */
    private Bitmap bitmapMain;
    /**
     * Last blur radius committed when the seek bar is released; the default 50 is also the radius
     * of the first background built after loading.
     */
    private int blurPercent = 50;
    SeekBar mSbBlur;
    /**
     * Colors from R.array.color_items for the line picker; initColorView preselects index 1, so
     * the array needs at least two entries.
     */
    private int[] pallete;
    LinearLayout linearAds;
    com.google.android.gms.ads.AdView mAdView;
    AdView adView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and ahead of the reads of ConfigLibs.SCREENWIDTH and
        // SCREENHEIGHT further down, which size the editor and menus.
        ConfigLibs.init(EditPhotoActivity.this);
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature before setContentView; called afterwards it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);
        linearAds = findViewById(R.id.linearAds);

        // Banners load only when online and enabled; ADS_TYPE picks the network, any other value
        // adds no banner, and any exception is printed so an ad failure cannot stop the editor
        // from opening.
        if (Constant.isOnline(this) && Constant.ADS_STATUS) {
            if (Constant.ADS_TYPE.equals("admob")) {
                try {
                    addBannnerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constant.ADS_TYPE.equals("facebook")) {
                try {
                    addFBBannnerAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        mMainToolbar = findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this)
                .setOnClickNextListener(this)
                .setOnClickTitleListener(this);
        mMainToolbar.setTitle(getString(R.string.edit_activity_name));
        mMainToolbar.setNextTitle(getString(R.string.strSave));
        // Screen height minus the editor frame (SCREENWIDTH tall) and twice dp(50); for example a
        // 1920 by 1080 screen leaves 840 minus those two dp(50) terms for the menus.
        heightMain = ConfigLibs.SCREENHEIGHT - (dp(50) * 2 + ConfigLibs.SCREENWIDTH);
        initView();
    }

    /**
     * Builds a smart-size banner with the configured unit id and adds it to linearAds before
     * requesting the ad, so the view is in place when it fills.
     */
    void addBannnerAds() {
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        linearAds.addView(mAdView);
        mAdView.loadAd(adRequest);
    }

    /**
     * Same flow for the other network: create with the configured placement id at the 50-height
     * size, attach, then load.
     */
    void addFBBannnerAds() {
        adView = new AdView(this, Constant.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        linearAds.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Destroy an AdView if there is one
        if (mAdView != null) {
            mAdView.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Binds views and sizes the editor frame, builds every menu panel, then starts loading the
     * photo, so the panels already exist when the load finishes.
     */
    private void initView() {
        pallete = getResources().getIntArray(R.array.color_items);
        rlMainEditor = findViewById(R.id.rlPlayerVideo);
        rlMainEditor.getLayoutParams().height = ConfigLibs.SCREENWIDTH;
        findViewById(R.id.viewMenuBot).getLayoutParams().height = heightMain / 2;
        appBarTools = findViewById(R.id.appBarTools);
        llBlur = findViewById(R.id.llBlur);
        mSbBlur = findViewById(R.id.seekbarBlur);
        mSbBlur.setOnSeekBarChangeListener(this);
        tvBlur = findViewById(R.id.tvBlur);
        mImageBlur = findViewById(R.id.image_blur);
        mImageViewCropper = findViewById(R.id.image_crop);
        mImageViewCropper.fitToCenter();
        // While the user drags or scales the photo, the selected sticker leaves edit mode and the
        // cropper grid shows; the grid hides again when the gesture ends.
        mImageViewCropper.getmImageView().setGestureCallback(new CropperImageView.GestureCallback() {
            @Override
            public void onGestureStarted() {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mImageViewCropper.getmGridView().setShowGrid(true);
            }

            @Override
            public void onGestureCompleted() {
                mImageViewCropper.getmGridView().setShowGrid(false);
            }
        });
        initToolsMenuView();

        pathPhoto = getIntent().getStringExtra(Config.SENT_PATH);
        // With no path extra nothing loads, both bitmaps stay null, and the null checks in rotate,
        // flip and blur turn those actions into no-ops.
        if (pathPhoto != null) {
            showLoading(getString(R.string.strTitleTextDialog));
            // Decoding and resizing run in onDoBackGround and the views are only touched in
            // onCompleted, under a loading dialog that onCompleted dismisses.
            doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isCancelled) {
                    bitmapMain = BitmapFactory.decodeFile(pathPhoto);
                    // Scales the longer side to 1028 and keeps the aspect ratio with integer math;
                    // a 4000 by 3000 photo becomes 1028 wide and 3000*1028/4000 = 771 high, and a
                    // 3000 by 4000 photo becomes 771 wide and 1028 high.
                    int maxsize = 1028, width_Orgin = bitmapMain.getWidth();
                    int height_Origin = bitmapMain.getHeight();
                    int width_after = maxsize, height_after = maxsize;
                    if (width_Orgin >= height_Origin) {
                        height_after = bitmapMain.getHeight() * maxsize / bitmapMain.getWidth();
                    } else {
                        width_after = bitmapMain.getWidth() * maxsize / bitmapMain.getHeight();
                    }
                    bitmapMain = BitmapUtil.getResizedBitmap(bitmapMain, height_after, width_after);
                    // The result of BitmapUtil.getSquareBitmap on the resized photo is stored as
                    // the background source for blur and no-blur rebuilds.
                    bitmapForMAIN = BitmapUtil.getSquareBitmap(bitmapMain);
                }

                @Override
                public void onCompleted() {
                    mImageViewCropper.setImageBitmap(bitmapMain);
                    // First background: a fresh copy of bitmapForMAIN passed through
                    // getScaleBitmap with argument 2, then stack-blurred with radius blurPercent
                    // (50 unless changed).
                    Bitmap newBitmap = getNewBitmapBackground();
                    mImageBlur.setImageBitmap(Blur.onStackBlur(BitmapUtil.getScaleBitmap(newBitmap, 2), blurPercent));
                    dismissLoading();
                }
            });
        }

    }

    /**
     * Returns a mutable copy in the source's own config, or null before loading completes; callers
     * scale and blur the copy so bitmapForMAIN is never altered.
     */
    protected Bitmap getNewBitmapBackground() {
        if (bitmapForMAIN == null) {
            return null;
        } else {
            return bitmapForMAIN.copy(bitmapForMAIN.getConfig(), true);
        }
    }

    /**
     * Builds the main tab bar from initToolMenu; a tab's position is used directly as an index
     * into StateMenu.values(), so both orders must match.
     */
    private void initToolsMenuView() {
        final TabLayout mTabsToolMenu = findViewById(R.id.tabsToolsMenu);
        mTabsToolMenu.setTabTextColors(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white));
        mTabsToolMenu.setSelectedTabIndicatorHeight(0);
        ArrayList<ToolsItem> listMenu = new ToolsItem().initToolMenu();
        for (ToolsItem item : listMenu) {
            mTabsToolMenu.addTab(mTabsToolMenu.newTab().setText(item.getName()).setIcon(item.getIcon()));
        }
        // The TOOLS tab is selected before the listener is added, so this initial selection does
        // not run changeMenu.
        mTabsToolMenu.getTabAt(StateMenu.TOOLS.getValue()).select();
        mTabsToolMenu.getLayoutParams().height = heightMain / 2;
        mTabsToolMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeMenu(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting a tab does not fire onTabSelected, so STICKER reopens the sticker panel
            // (hidden after each pick) and TEXT opens a new text dialog here.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                StateMenu stateMenu = StateMenu.values()[tab.getPosition()];
                if (stateMenu == StateMenu.STICKER) {
                    showSticker();
                }
                if (stateMenu == StateMenu.TEXT) {
                    new CustomDialogText(EditPhotoActivity.this).show();
                }
            }
        });

        initToolsView();
        initPatternView();
        initColorView();
        initStickerView();
    }


    /**
     * Dialog for writing a text sticker: the user types, picks a font, style, size and color, and
     * OK renders the preview layout into a bitmap that becomes a sticker.
     */
    private class CustomDialogText extends Dialog implements View.OnClickListener {

        Activity c;
        TextView yes;
        RelativeLayout imglayout;
        TextView llcancelbutton;
        EditText tatootext;
        DiscreteSeekBar seekbarbrightness;
        ImageView imgtextcolor, textstypebold, textstypeitalik, textstypebolditalik, textstypenormal;
        RecyclerView recyclerFont;
        Typeface myFont;

        private CustomDialogText(Activity a) {
            super(a);
            this.c = a;

        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupdialogtext);

            // Each entry is a file name under the assets font/ folder, used both by the font list
            // and by the click handler below.
            final List<String> fontList = Arrays.asList(getResources().getStringArray(R.array.fontcategory));

            imglayout = findViewById(R.id.imglayout);
            yes = findViewById(R.id.llokbutton);
            tatootext = findViewById(R.id.tatootext);
            imgtextcolor = findViewById(R.id.imgtextcolor);

            llcancelbutton = findViewById(R.id.llcancelbutton);
            textstypebold = findViewById(R.id.textstypebold);
            textstypeitalik = findViewById(R.id.textstypeitalik);
            textstypebolditalik = findViewById(R.id.textstypebolditalik);
            textstypenormal = findViewById(R.id.textstypenormal);

            recyclerFont = findViewById(R.id.recyclerFont);
            recyclerFont.setLayoutManager(new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false));
            // The shadow is drawn by the EditText itself, so it ends up in the rendered sticker
            // bitmap.
            tatootext.setShadowLayer(1, 2, 2, ContextCompat.getColor(c, R.color.textColorPrimary));
            FontsAdapter fontsAdapter = new FontsAdapter(c, fontList);
            recyclerFont.setAdapter(fontsAdapter);

            recyclerFont.addOnItemTouchListener(new RecyclerItemClickListener(EditPhotoActivity.this, recyclerFont, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Loads the tapped font from assets and applies it plain; any bold or italic
                    // chosen earlier is dropped until a style button is pressed again.
                    myFont = Typeface.createFromAsset(getAssets(), "font/" + fontList.get(position));
                    tatootext.setTypeface(myFont);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            yes.setOnClickListener(this);
            llcancelbutton.setOnClickListener(this);
            imgtextcolor.setOnClickListener(this);

            textstypebold.setOnClickListener(this);
            textstypeitalik.setOnClickListener(this);
            textstypebolditalik.setOnClickListener(this);
            textstypenormal.setOnClickListener(this);

            seekbarbrightness = findViewById(R.id.seekbarbrightness);
            // Initial size is set before the listener is attached, so this call does not change
            // the EditText's text size.
            seekbarbrightness.setProgress(25);
            seekbarbrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    // TextView.setTextSize with one argument reads the value as scaled pixels, so
                    // the seek bar value is the size in sp.
                    tatootext.setTextSize(value);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                }
            });

        }

        /**
         * Dispatches on view id for OK, cancel, the color button and the four style buttons, all
         * registered in onCreate.
         */
        public void onClick(View v) {
            if (v.getId() == R.id.llokbutton) {
                // Only an exactly empty string is rejected with a toast; whitespace-only text is
                // accepted and rendered.
                if (!tatootext.getText().toString().equals("")) {
                    // Cursor, selection, error and composing state are cleared before rendering so
                    // none of them is drawn into the sticker bitmap.
                    tatootext.setCursorVisible(false);
                    tatootext.setSelectAllOnFocus(false);
                    tatootext.setError(null);
                    tatootext.setSelected(false);
                    tatootext.clearComposingText();
                    addSaveText(textAsBitmap(tatootext.getText().toString(), tatootext.getTextSize(), tatootext.getCurrentTextColor(), tatootext.getTypeface()));
                    dismiss();
                } else {
                    Toast.makeText(c, "Please write text.", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.llcancelbutton) {
                dismiss();
            } else if (v.getId() == R.id.imgtextcolor) {
                openDialog();
            } else if (v.getId() == R.id.textstypebold) {
                // Until a font is picked myFont is null, and the platform then applies the style
                // to the default typeface.
                tatootext.setTypeface(myFont, Typeface.BOLD);
            } else if (v.getId() == R.id.textstypeitalik) {
                tatootext.setTypeface(myFont, Typeface.ITALIC);
            } else if (v.getId() == R.id.textstypebolditalik) {
                tatootext.setTypeface(myFont, Typeface.BOLD_ITALIC);
            } else if (v.getId() == R.id.textstypenormal) {
                tatootext.setTypeface(myFont, Typeface.NORMAL);
            }
        }

        /**
         * Only the positive button applies a color; the live selection callback and the negative
         * button do nothing, so the text keeps its old color until OK.
         */
        private void openDialog() {
            ColorPickerDialogBuilder
                    .with(EditPhotoActivity.this)
                    .setTitle("Choose color")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            setEditextColor(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        }

        private void setEditextColor(int color) {
            tatootext.setTextColor(color);
        }

        /**
         * Renders imglayout, the dialog's preview area, into a new ARGB bitmap of its current
         * size, so whatever the preview shows becomes the sticker's pixels.
         */
        private Bitmap textAsBitmap(String text, float textSize, int textColor, Typeface myfontss) {
            Bitmap bitmap = Bitmap.createBitmap(imglayout.getWidth(), imglayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Re-lays out the preview at the origin so it draws at 0,0 inside the bitmap instead
            // of at its offset within the dialog.
            imglayout.layout(0, 0, imglayout.getWidth(), imglayout.getHeight());
            imglayout.draw(canvas);
            return bitmap;
        }

    }

    /**
     * Adds a text bitmap as a new sticker view covering the whole sticker layer, makes it the
     * edited one, and wires delete, select and bring-to-front.
     */
    private void addSaveText(final Bitmap bitmap) {
        final StickerViewEdit stickerView = new StickerViewEdit(this, false);
        stickerView.setBitmap(bitmap);
        final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlMainSticker.addView(stickerView, p);
        final ItemView item = new ItemView(stickerView, bitmap);
        setCurrentEdit(stickerView);
        stickerView.setOperationListener(new StickerViewEdit.OperationListener() {
            // Delete removes only the view; if it was mCurrentView, that field still refers to it.
            public void onDeleteClick() {
                rlMainSticker.removeView(item.view);
            }

            // mCurrentView is non-null here because setCurrentEdit assigned it when this sticker
            // was added.
            public void onEdit(StickerViewEdit stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            // Removing and re-adding puts the view last among rlMainSticker's children, so it
            // draws above the other stickers.
            public void onTop(StickerViewEdit stickerView) {
                rlMainSticker.removeView(item.view);
                rlMainSticker.addView(stickerView, p);
            }
        });
    }

    /**
     * Builds the sticker set tabs (one thumbnail per set) and a six-column grid showing the images
     * of the selected set.
     */
    private void initStickerView() {
        rlMainSticker = findViewById(R.id.rlMainSticker);
        viewSticker = findViewById(R.id.viewSticker);
        final List<PatternModern> stickersList = ResourceUltil.lisSticker();
        appBarSticker = findViewById(R.id.appBarSticker);
        final TabLayout tabsStickers = findViewById(R.id.tabsSticker);
        tabsStickers.setMinimumHeight(heightMain / 2);
        tabsStickers.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < stickersList.size(); i++) {
            TabLayout.Tab t = tabsStickers.newTab();
            RelativeLayout rl = new RelativeLayout(this);
            ImageView iv = new ImageView(this);
            rl.addView(iv);
            t.setCustomView(rl);
            iv.setImageResource(stickersList.get(i).getThumbnail());
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(heightMain / 3, heightMain / 3);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            iv.setLayoutParams(p);
            tabsStickers.addTab(t);
        }

        GridView gridSticker = findViewById(R.id.gridSticker);
        // Subtracts seven dp(1) gaps, one around each of the six columns, then divides the rest
        // evenly with integer division.
        final int widthItem = (ConfigLibs.SCREENWIDTH - dp(1) * 7) / 6;
        gridSticker.setNumColumns(6);
        gridSticker.setColumnWidth(widthItem);
        // Starts on set 0, which matches the first tab that TabLayout selects when tabs are added.
        final StickerGridAdapter mResourceAdapter
                = new StickerGridAdapter(EditPhotoActivity.this,
                stickersList.get(0).getListimages(), widthItem);
        gridSticker.setAdapter(mResourceAdapter);
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The asset is found from the selected tab's set name and the tapped grid
                // position, and the panel closes after one pick.
                addStickerView(stickersList.get(tabsStickers.getSelectedTabPosition()).name, position);
                hideSticker();
            }
        });
        tabsStickers.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mResourceAdapter.setObjects(stickersList.get(tab.getPosition()).getListimages());
                mResourceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Switches the previous sticker out of edit mode before the new one enters it.
     */
    private void setCurrentEdit(StickerViewEdit stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Copies the sticker asset to a temp file, decodes it, resamples it with the screen width as
     * the size argument and adds it the same way addSaveText does.
     */
    public void addStickerView(String name, int position) {
        final StickerViewEdit stickerView = new StickerViewEdit(this);
        // Asset names are the set name followed by a 1-based index, so position 0 of a set named s
        // reads ecoticon/s1.
        String folderName = copyFileFromAssets(name + (position + 1));
        Bitmap bitmapSticker = getBitmapFromFileResource(folderName);
        Bitmap bitmap = BitmapUtil.resampleImage(bitmapSticker, Math.max(ConfigLibs.SCREENWIDTH, ConfigLibs.SCREENWIDTH));
        stickerView.setBitmap(bitmap);
        final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlMainSticker.addView(stickerView, p);
        final ItemView item = new ItemView(stickerView, bitmap);
        setCurrentEdit(stickerView);
        stickerView.setOperationListener(new StickerViewEdit.OperationListener() {
            public void onDeleteClick() {
                rlMainSticker.removeView(item.view);
            }

            public void onEdit(StickerViewEdit stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            public void onTop(StickerViewEdit stickerView) {
                rlMainSticker.removeView(item.view);
                rlMainSticker.addView(stickerView, p);
            }
        });

    }

    /**
     * Copies an asset from the ecoticon folder into the app's data directory in 1024-byte chunks
     * and returns the file path.
     */
    private String copyFileFromAssets(String name) {
        String path = "";
        AssetManager assetManager = this.getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("ecoticon/" + name);
            // The path is assigned only after the asset opens, so a missing asset returns an empty
            // path; every call writes the same temp.png, which the caller decodes straight away.
            path = "/data/data/" + this.getPackageName() + "/temp.png";

            out = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // write the output file
            out.flush();
            out.close();
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Tints the background image with the picked color; any later pattern pick or blur release
     * resets the filter to transparent.
     */
    private void initColorView() {
        viewColorPick = findViewById(R.id.viewColorPick);
        LineColorPicker picker = findViewById(R.id.lineColorPick);
        picker.setColors(pallete);
        // The selected color is set before the listener is attached, so opening the editor applies
        // no tint.
        picker.setSelectedColor(pallete[1]);
        picker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d(TAG, "Selected color " + Integer.toHexString(color));
                mImageBlur.setColorFilter(color);
            }
        });

    }

    /**
     * Builds pattern set tabs and a horizontal strip of that set's images, items sized to
     * heightMain / 2; tapping one tiles it as the background.
     */
    private void initPatternView() {
        appBarPattern = findViewById(R.id.appBarPattern);
        appBarPatternItem = findViewById(R.id.appBarPatternItem);
        appBarPatternItem.getLayoutParams().height = heightMain / 2;
        final List<PatternModern> patternList = ResourceUltil.listPattern();
        RecyclerView recyclerView = appBarPatternItem.findViewById(R.id.recycler_pattern);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EditPhotoActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        final ResourceAdapter mResourceAdapter
                = new ResourceAdapter(EditPhotoActivity.this,
                patternList.get(0).getListimages(), heightMain / 2);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mResourceAdapter);

        final TabLayout tabsPattern = findViewById(R.id.tabsPattern);
        tabsPattern.setMinimumHeight(heightMain / 2);
        tabsPattern.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < patternList.size(); i++) {
            TabLayout.Tab t = tabsPattern.newTab();
            RelativeLayout rl = new RelativeLayout(this);
            ImageView iv = new ImageView(this);
            rl.addView(iv);
            t.setCustomView(rl);
            iv.setImageResource(patternList.get(i).getThumbnail());
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(heightMain / 3, heightMain / 3);
            p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            iv.setLayoutParams(p);
            tabsPattern.addTab(t);
        }

        tabsPattern.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs swaps the strip's array for the new set and refreshes the whole
                // list.
                mResourceAdapter.setObjects(patternList.get(tab.getPosition()).getListimages());
                mResourceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View v, int position, long id) {
                        // Clears any tint first so the pattern shows in its own colors.
                        mImageBlur.setColorFilter(Color.TRANSPARENT);
                        // The tapped raw resource is copied to the shared temp.png, decoded,
                        // passed through BitmapUtil.repeatBitmap and shown in place of the blurred
                        // photo until the next blur release.
                        String path = copyFile(patternList.get(tabsPattern.getSelectedTabPosition()).getListimages()[position]);
                        mImageBlur.setImageBitmap(BitmapUtil.repeatBitmap(getBitmapFromFileResource(path)));
                    }
                }
        );
    }

    /**
     * Same chunked copy as copyFileFromAssets but from a raw resource id, written to the same
     * temp.png path.
     */
    private String copyFile(int name) {
        String path = "";
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getResources().openRawResource(name);
            path = "/data/data/" + this.getPackageName() + "/temp.png";
            out = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // write the output file
            out.flush();
            out.close();
        } catch (Exception e) {

        }
        return path;
    }

    /**
     * Decodes a file as ARGB_8888; BitmapFactory returns null when the file is missing or cannot
     * be decoded, including the empty path from a failed copy.
     */
    private Bitmap getBitmapFromFileResource(String path) {
        File imgFile = new File(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), o);
        return bitmap;
    }

    /**
     * Builds icon-only tool tabs; their positions index StateTools.values(), so initTools must
     * list them in enum order.
     */
    private void initToolsView() {
        final TabLayout mTabsTools = findViewById(R.id.tabsTools);
        mTabsTools.setTabTextColors(ContextCompat.getColor(this, R.color.textColorPrimary), ContextCompat.getColor(this, R.color.textColorPrimary));
        mTabsTools.setSelectedTabIndicatorHeight(0);
        ArrayList<ToolsItem> list = new ToolsItem().initTools();
        for (ToolsItem item : list) {
            mTabsTools.addTab(mTabsTools.newTab().setIcon(item.getIcon()));
        }
        mTabsTools.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTools(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselection repeats the action, so tapping Left or Right again keeps rotating in
            // 90-degree steps.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                changeTools(tab.getPosition());
            }
        });
    }

    /**
     * Takes the selected sticker out of edit mode, then maps the tab position to a crop, rotate or
     * flip action.
     */
    private void changeTools(int position) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        StateTools stateTools = StateTools.values()[position];
        switch (stateTools) {
            case FILL:
                fillCrop();
                break;
            case INSIDE:
                insideCrop();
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
        }
    }

    /**
     * Both crop modes only change how the cropper places its image; bitmapMain is not modified.
     */
    private void fillCrop() {
        mImageViewCropper.cropToCenter();
    }

    private void insideCrop() {
        mImageViewCropper.fitToCenter();
    }

    /**
     * Each rotate or flip replaces bitmapMain and sets it on the cropper again; bitmapForMAIN and
     * the background are not changed.
     */
    private void rotateRight() {
        if (bitmapMain != null) {
            bitmapMain = BitmapUtil.rotateBitmap(bitmapMain, 90);
            mImageViewCropper.setImageBitmap(bitmapMain);
        }
    }

    private void rotateLeft() {
        if (bitmapMain != null) {
            bitmapMain = BitmapUtil.rotateBitmap(bitmapMain, -90);
            mImageViewCropper.setImageBitmap(bitmapMain);
        }
    }

    private void flipHorizontal() {
        if (bitmapMain != null) {
            bitmapMain = BitmapUtil.flipVBitmap(bitmapMain);
            mImageViewCropper.setImageBitmap(bitmapMain);
        }
    }

    private void flipVertical() {
        if (bitmapMain != null) {
            bitmapMain = BitmapUtil.flipHBitmap(bitmapMain);
            mImageViewCropper.setImageBitmap(bitmapMain);
        }
    }

    /**
     * Hides the pattern and sticker panels, then shows the chosen one; the blur, color and tools
     * panels are not hidden but raised with bringToFront, so the last one shown sits on top.
     */
    private void changeMenu(int position) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        hidePattern();
        hideSticker();
        StateMenu stateMenu = StateMenu.values()[position];
        switch (stateMenu) {
            case BLUR:
                showBlur();
                break;
            case PATTERN:
                showPattern();
                break;
            case COLOR:
                showColor();
                break;
            case STICKER:
                showSticker();
                break;
            case TEXT:
                // TEXT opens the text dialog instead of a panel.
                new CustomDialogText(EditPhotoActivity.this).show();
                break;
            case TOOLS:
                showTools();
                break;
        }
    }

    private void showTools() {
        appBarTools.setVisibility(View.VISIBLE);
        appBarTools.bringToFront();
    }

    private void showSticker() {
        appBarSticker.setVisibility(View.VISIBLE);
        viewSticker.setVisibility(View.VISIBLE);
        appBarSticker.bringToFront();
    }

    private void showBlur() {
        llBlur.setVisibility(View.VISIBLE);
        llBlur.bringToFront();
    }

    private void showPattern() {
        appBarPattern.setVisibility(View.VISIBLE);
        appBarPatternItem.setVisibility(View.VISIBLE);
        appBarPattern.bringToFront();
    }

    private void showColor() {
        viewColorPick.setVisibility(View.VISIBLE);
        viewColorPick.bringToFront();
    }

    private void hidePattern() {
        appBarPattern.setVisibility(View.GONE);
        appBarPatternItem.setVisibility(View.GONE);
    }

    private void hideSticker() {
        appBarSticker.setVisibility(View.GONE);
        viewSticker.setVisibility(View.GONE);
    }

    /**
     * Updates only the label while dragging; the costly blur runs once the thumb is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvBlur.setText("Blur: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Rebuilds the background from bitmapForMAIN at the released value, clearing any tint and
     * replacing any pattern; 0 gives the plain copy, and nothing happens before the photo has
     * loaded.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        blurPercent = seekBar.getProgress();
        if (bitmapForMAIN != null) {
            mImageBlur.setColorFilter(Color.TRANSPARENT);
            if (blurPercent <= 0) {
                setNoBlurBitmap();
            } else {
                setBlurBitmap(blurPercent);
            }
        }
    }

    /**
     * The blur radius comes from the field blurPercent, just set by onStopTrackingTouch; progress
     * only decides whether the result is shown.
     */
    public void setBlurBitmap(int progress) {
        Bitmap newBitmap = BitmapUtil.getScaleBitmap(getNewBitmapBackground(), 2);
        if (newBitmap != null) {
            Bitmap bitmapBlur = Blur.onStackBlur(newBitmap, blurPercent);
            if (bitmapBlur != null && !bitmapBlur.isRecycled() && progress != 0) {
                mImageBlur.setImageBitmap(bitmapBlur);
            }
        }
    }

    /**
     * Shows the scaled copy unblurred, which is what a blur of 0 displays.
     */
    public void setNoBlurBitmap() {
        Bitmap newBitmap = BitmapUtil.getScaleBitmap(getNewBitmapBackground(), 2);
        if (newBitmap != null) {
            mImageBlur.setImageBitmap(newBitmap);
        }
    }

    @Override
    public void onClickTitle() {

    }

    @Override
    public void onClickNext() {
        saveContent();
    }

    /**
     * Takes the sticker out of edit mode so its controls are not drawn, renders the editor frame
     * on the background task, replaces the file at pathPhoto, then reports success.
     */
    private void saveContent() {
        showLoading(getString(R.string.str_save_image));
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                // The output has the frame's on-screen size, so the saved image is as wide as the
                // frame and SCREENWIDTH high.
                Bitmap bitmap = Bitmap.createBitmap(
                        rlMainEditor.getWidth(),
                        rlMainEditor.getHeight(), Bitmap.Config.ARGB_8888);
                rlMainEditor.draw(new Canvas(bitmap));
                // The original file is deleted first and the render is written to the same path,
                // so the caller gets the edit at the path it sent.
                FileUtil.deleteFile(pathPhoto);
                BitmapUtil.saveBitmapToLocal(pathPhoto, bitmap);
            }

            @Override
            public void onCompleted() {
                // Runs after the file is written: the media entry for the path is updated, then
                // RESULT_OK with an empty intent tells the caller to reread the path.
                dismissLoading();
                updateMedia(pathPhoto);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    /**
     * Leaves without saving; the file at pathPhoto is untouched.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    /**
     * Lists the fonts, each row drawn in its own typeface, with a border on the single selected
     * row; it tracks the highlight only, the dialog's item listener sets the EditText font.
     */
    public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {
        List<String> fontList;
        Context context;
        /**
         * Starts at 0, so the first font shows the border before any tap.
         */
        private int selected_position = 0;
        LayoutInflater inflater;

        FontsAdapter(Context context, List<String> fontList) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.fontList = fontList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_font, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            if (selected_position == position) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.GONE);
            }

            // A typeface is created from assets at every bind; the path must match the one the
            // dialog uses for the same entry.
            Typeface myFont = Typeface.createFromAsset(getAssets(), "font/" + fontList.get(position));
            holder.textView.setTypeface(myFont);

            holder.textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Refreshing the old row then the new row moves the border with two item
                    // updates instead of rebinding the whole list.
                    notifyItemChanged(selected_position);
                    selected_position = position;
                    notifyItemChanged(selected_position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return fontList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            RelativeLayout border;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                border = itemView.findViewById(R.id.border);
            }

        }

    }


    /**
     * Label and icon pair for a tab; the no-argument instance only serves to build the two fixed
     * lists below.
     */
    private class ToolsItem {
        String name = "";
        int icon = -1;

        ToolsItem(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }

        ToolsItem() {

        }

        /**
         * Order must stay BLUR, PATTERN, COLOR, STICKER, TEXT, TOOLS, matching StateMenu, because
         * tab positions index StateMenu.values().
         */
        ArrayList<ToolsItem> initToolMenu() {
            ArrayList<ToolsItem> mList = new ArrayList<>();
            mList.add(new ToolsItem("BLUR", R.drawable.ic_invert_colors));
            mList.add(new ToolsItem("PATTERN", R.drawable.ic_texture));
            mList.add(new ToolsItem("COLOR", R.drawable.ic_palette));
            mList.add(new ToolsItem("STICKER", R.drawable.ic_insert_emoticon));
            mList.add(new ToolsItem("TEXT", R.drawable.ic_format_color));
            mList.add(new ToolsItem("TOOLS", R.drawable.ic_tune));
            return mList;
        }

        /**
         * Order must stay Fill, Inside, Left, Right, Horizontal, Vertical, matching StateTools,
         * because tab positions index StateTools.values().
         */
        ArrayList<ToolsItem> initTools() {
            ArrayList<ToolsItem> mList = new ArrayList<>();
            mList.add(new ToolsItem("Fill", R.drawable.ic_fullscreen_white));
            mList.add(new ToolsItem("Inside", R.drawable.ic_fullscreen_exit_white));
            mList.add(new ToolsItem("Left", R.drawable.ic_rotate_left_white));
            mList.add(new ToolsItem("Right", R.drawable.ic_rotate_right_white));
            mList.add(new ToolsItem("Horizontal", R.drawable.ic_flip_h_white));
            mList.add(new ToolsItem("Vertical", R.drawable.ic_flip_v_white));
            return mList;
        }

        public String getName() {
            return name;
        }

        public int getIcon() {
            return icon;
        }
    }

    /**
     * Each value equals its ordinal; changeMenu reads values()[position], and getValue picks the
     * initial TOOLS tab.
     */
    public enum StateMenu {
        BLUR(0), PATTERN(1), COLOR(2), STICKER(3), TEXT(4), TOOLS(5);
        public int value;

        StateMenu(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each value equals its ordinal; changeTools reads values()[position], so a new tool needs
     * both an enum entry and an initTools item in the same place.
     */
    public enum StateTools {
        FILL(0), INSIDE(1), LEFT(2), RIGHT(3), HORIZONTAL(4), VERTICAL(5);
        public int value;

        StateTools(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
