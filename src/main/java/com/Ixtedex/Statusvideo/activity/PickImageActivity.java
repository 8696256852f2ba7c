/*
 * Screen for picking photos from the gallery and passing them on to be sorted and edited. A
 * GalleryPickerFragment in the ViewPager reports picks through addImage and removeImage. These
 * keep mSelectedImages, the horizontal strip of chosen photos, the empty message and the "Selected
 * N image(s)" title in step. The count in that title is taken from the fragment's imageAdapter,
 * not from mSelectedImages. Next copies each chosen file into a temporary folder in the
 * background, then opens SortAndEditActivity with the copied paths under ARRAY_IMAGE.
 */
package com.Ixtedex.Statusvideo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.gallery.adapter.SelectPhotoAdapter;
import com.Ixtedex.Statusvideo.gallery.adapter.SpacesItemDecoration;
import com.Ixtedex.Statusvideo.gallery.adapter.ViewPagerAdapter;
import com.Ixtedex.Statusvideo.gallery.enums.SourceType;
import com.Ixtedex.Statusvideo.gallery.fragment.GalleryPickerFragment;
import com.Ixtedex.Statusvideo.gallery.model.Image;
import com.Ixtedex.Statusvideo.gallery.ui.ToolbarView;
import com.Ixtedex.Statusvideo.util.IDoBackGround;
import com.Ixtedex.Statusvideo.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class PickImageActivity extends BaseAppCompat implements ToolbarView.OnClickNextListener, ToolbarView.OnClickTitleListener, ToolbarView.OnClickBackListener {

    /**
     * Intent extra key under which nextSortAndEditActivity sends the list of copied image paths.
     */
    public static final String ARRAY_IMAGE = "ARRAY_IMAGE";
    /**
     * Keeps pick order: new picks are appended and appear at the end of the strip.
     */
    public ArrayList<Image> mSelectedImages = new ArrayList<>();
    Button btnClear;
    RecyclerView selectedPhotos;
    TextView mSelectedImageEmptyMessage;
    ViewPager mMainViewPager;
    ToolbarView mMainToolbar;
    TextView tv_selected_title;
    /**
     * Only Gallery changes what the pager shows; getListFragment checks no other type, so Photo
     * and Video have no effect here.
     */
    private HashSet<SourceType> mSourceTypeSet = new HashSet<>();
    private GalleryPickerFragment mGalleryPickerFragment;
    private SelectPhotoAdapter adapter_selectedPhoto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pick_image);

        mSourceTypeSet.add(SourceType.Gallery);
        mSourceTypeSet.add(SourceType.Photo);
        mSourceTypeSet.add(SourceType.Video);
        mGalleryPickerFragment = new GalleryPickerFragment();
        initViews();
    }

    private void initViews() {
        mSelectedImageEmptyMessage = findViewById(R.id.selected_photos_empty);
        tv_selected_title = findViewById(R.id.tv_selected_title);
        // The title reads "Selected 0 image(s)" until something is picked.
        setTextFontAndColor(0);
        selectedPhotos = findViewById(R.id.rc_selected_photos);
        mMainViewPager = findViewById(R.id.mMainViewPager);
        mMainToolbar = findViewById(R.id.mMainToolbar);

        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllImage();
            }
        });

        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this).setOnClickNextListener(this);
        mMainToolbar.setTitle(getString(R.string.pick_images_activity));
        mMainToolbar.showNext();

        // The pager holds at most the gallery fragment, so page 0 is always the gallery.
        mMainViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), getListFragment()));
        mMainViewPager.setCurrentItem(0);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedPhotos.setLayoutManager(manager);
        // Puts a 5 dp gap between thumbnails in the selected strip.
        selectedPhotos.addItemDecoration(new SpacesItemDecoration(dpToPx(this, 5), 0));
        selectedPhotos.setHasFixedSize(true);
        adapter_selectedPhoto = new SelectPhotoAdapter(this, R.drawable.icon_delete);
        adapter_selectedPhoto.updateItems(mSelectedImages);
        selectedPhotos.setAdapter(adapter_selectedPhoto);
    }

    private ArrayList<Fragment> getListFragment() {
        ArrayList<Fragment> list = new ArrayList<>();

        if (mSourceTypeSet.contains(SourceType.Gallery)) {
            list.add(mGalleryPickerFragment);
        }

        return list;
    }

    /**
     * Removes the image by equality and refreshes the strip, showing the empty message again once
     * the last one is gone. Only images whose id is not -1 are also unselected in the gallery
     * fragment, and then the title count is refreshed.
     */
    public void removeImage(Image image) {
        mSelectedImages.remove(image);
        adapter_selectedPhoto.updateItems(mSelectedImages);
        if (mSelectedImages.size() == 0) {
            mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
        }
        if (image.getId() != -1) {
            mGalleryPickerFragment.imageAdapter.removeSelectedImage(image);
        }
        updateTitle();
    }

    /**
     * Clears both the strip and the fragment's selection, then shows the empty message and a count
     * of 0.
     */
    private void removeAllImage() {
        mSelectedImages.clear();
        adapter_selectedPhoto.updateItems(mSelectedImages);
        mGalleryPickerFragment.imageAdapter.removeAllSelectedSingleClick();
        mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
        updateTitle();
    }

    /**
     * Removes by position only; unlike removeImage(Image), the gallery selection and the title
     * count are left as they are.
     */
    public void removeImage(int index) {
        mSelectedImages.remove(index);
        adapter_selectedPhoto.updateItems(mSelectedImages);
        if (mSelectedImages.size() == 0) {
            mSelectedImageEmptyMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title shows 0 when the fragment's imageAdapter does not exist yet or holds no selection.
     */
    public void updateTitle() {
        if (mGalleryPickerFragment.imageAdapter != null) {
            if (mGalleryPickerFragment.imageAdapter.getSelectedImages().isEmpty()) {
                setTextFontAndColor(0);
            } else {
                setTextFontAndColor(mGalleryPickerFragment.imageAdapter.getSelectedImages().size());
            }
        } else {
            setTextFontAndColor(0);
        }
    }

    /**
     * The list changes on the calling thread, while the views are updated through runOnUiThread.
     * The strip then scrolls to the newest item, for example to position 2 after a third pick.
     */
    public void addImage(final Image image) {
        mSelectedImages.add(image);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSelectedImages.size() >= 1) {
                    mSelectedImageEmptyMessage.setVisibility(View.GONE);
                }
                adapter_selectedPhoto.updateItems(mSelectedImages);
                selectedPhotos.smoothScrollToPosition(adapter_selectedPhoto.getItemCount() - 1);
            }
        });

    }

    /**
     * Builds the title as HTML, with the count in bold colorPrimary between two pieces in
     * textColorPrimary. Masking with 0xFFFFFF drops the alpha byte, so a color of 0xFF112233
     * becomes "#112233". From Android N the mode-taking fromHtml is used, and before that the
     * one-argument form.
     */
    private void setTextFontAndColor(int count) {
        String textColor = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, R.color.textColorPrimary));
        String countColor = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, R.color.colorPrimary));

        String selectedHtml = "<font color='" + textColor + "'>Selected </font>";
        String countHtml = "<b><font color='" + countColor + "'>" + count + "</font></b>";
        String imagesHtml = "<font color='" + textColor + "'> image(s)</font>";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_selected_title.setText(Html.fromHtml(selectedHtml + countHtml + imagesHtml,
                    Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_selected_title.setText(Html.fromHtml(selectedHtml + countHtml + imagesHtml));
        }
    }

    private void copyFileImage(final ArrayList<Image> mSelectedImages) {

        showLoading(getString(R.string.str_create_images));
        final ArrayList<String> pathImageGallery = new ArrayList<>();

        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {

                // Empties the temporary folder first so files from an earlier run do not sit
                // beside the new copies.
                FileUtil.deleteFileInDir(FileUtil.getImageInputTMP());

                if (mSelectedImages != null && mSelectedImages.size() > 0) {
                    for (int i = 0; i < mSelectedImages.size(); i++) {
                        String name = mSelectedImages.get(i).getPath();

                        if (name != null) {
                            // Each copy is named by its selection index with a leading dot, so the
                            // third image becomes .2.jpg. A null path is skipped without
                            // renumbering, so the names can have gaps.
                            String input_path = FileUtil.getImageInputTMP() + "/." + i + ".jpg";
                            FileUtil.copyFile(name, input_path);
                            pathImageGallery.add(input_path);
                        }
                    }

                }
            }

            @Override
            public void onCompleted() {

                dismissLoading();
                nextSortAndEditActivity(pathImageGallery);
            }
        });
    }

    private void nextSortAndEditActivity(ArrayList<String> pathImageGallery) {
        Intent intent = new Intent(PickImageActivity.this, SortAndEditActivity.class);
        intent.putStringArrayListExtra(ARRAY_IMAGE, pathImageGallery);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        // Back first returns the pager to page 0. In folder mode it then moves from an open folder
        // back to the folder list through setFolderAdapter(null), and only otherwise leaves the
        // screen.
        if (mMainViewPager.getCurrentItem() != 0) {
            mMainViewPager.setCurrentItem(0);
        } else {
            if (mGalleryPickerFragment != null) {
                if (mGalleryPickerFragment.config.isFolderMode() && !mGalleryPickerFragment.isDisplayingFolderView()) {
                    mGalleryPickerFragment.setFolderAdapter(null);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }

        }
    }

    @Override
    public void onClickNext() {

        // Next needs at least one picked image; with none it shows a centered toast instead.
        if (mSelectedImages.size() > 0) {
            copyFileImage(mSelectedImages);
        } else {
            showToastCenter(getString(R.string.strMinPhotoCount));
        }
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
        onBackPressed();
    }
}
