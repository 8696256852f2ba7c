package com.Ixtedex.Statusvideo.gallery.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.activity.PickImageActivity;
import com.Ixtedex.Statusvideo.gallery.adapter.FolderPickerAdapter;
import com.Ixtedex.Statusvideo.gallery.adapter.ImagePickerAdapter;
import com.Ixtedex.Statusvideo.gallery.common.ImageLoader;
import com.Ixtedex.Statusvideo.gallery.common.ImageLoaderListener;
import com.Ixtedex.Statusvideo.gallery.listeners.OnFolderClickListener;
import com.Ixtedex.Statusvideo.gallery.listeners.OnImageClickListener;
import com.Ixtedex.Statusvideo.gallery.model.Config;
import com.Ixtedex.Statusvideo.gallery.model.Folder;
import com.Ixtedex.Statusvideo.gallery.model.Image;
import com.Ixtedex.Statusvideo.gallery.ui.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images for PickImageActivity. In folder mode it first shows the folders; a
 * folder tap shows that folder's images and setFolderAdapter goes back to the folders. A tap on an
 * image selects it (the activity's addImage, then updateTitle) or, when already selected,
 * unselects it through the activity's removeImage.
 */
public class GalleryPickerFragment extends Fragment implements OnFolderClickListener, OnImageClickListener {

    private static final String TAG = "GalleryPickerFragment";
    private static final int FOLDER_COLUMNS = 2;
    private static final int IMAGE_COLUMNS = 3;
    private static final int SPACING_DP = 4;

    public Config config = new Config();
    /**
     * Holds the selection; it exists as soon as the fragment does, before its view.
     */
    public ImagePickerAdapter imageAdapter = new ImagePickerAdapter(this);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private boolean loading;
    private boolean loadFailed;

    /** Folders found by the scan, in first-seen order; null until the scan ends. */
    private List<Folder> folders;
    /** Every image found by the scan, newest first. */
    private List<Image> allImages;
    /** Images of the open folder (or every image when not in folder mode). */
    private List<Image> shownImages;
    private boolean displayingFolderView;
    /** Scroll position of the folder list, kept while a folder is open. */
    private Parcelable folderListState;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    private GridLayoutManager layoutManager;
    private GridSpacingItemDecoration itemDecoration;
    private FolderPickerAdapter folderAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(getActivity());
        displayingFolderView = config.isFolderMode();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_picker, container, false);
        recyclerView = view.findViewById(R.id.rv_gallery);
        progressBar = view.findViewById(R.id.progress_gallery);
        tvEmpty = view.findViewById(R.id.tv_gallery_empty);

        layoutManager = new GridLayoutManager(getActivity(), FOLDER_COLUMNS);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        folderAdapter = new FolderPickerAdapter(getActivity(), this);

        if (folders != null || loadFailed) {
            showLoadedData();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            loadImages();
        }
        return view;
    }

    private void loadImages() {
        if (loading) {
            return;
        }
        loading = true;
        imageLoader.loadDeviceImages(new ImageLoaderListener() {
            @Override
            public void onImageLoaded(final List<Image> images, final List<Folder> folderList) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        loadFailed = false;
                        allImages = images;
                        folders = folderList;
                        if (!config.isFolderMode()) {
                            shownImages = images;
                        }
                        showLoadedData();
                    }
                });
            }

            @Override
            public void onFailed(final Throwable e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "Loading the device images failed", e);
                        loading = false;
                        loadFailed = true;
                        showLoadedData();
                    }
                });
            }
        });
    }

    /**
     * Shows what the current state asks for: the folder list, or the open folder's images.
     */
    private void showLoadedData() {
        if (recyclerView == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (config.isFolderMode() && displayingFolderView) {
            setFolderAdapter(null);
        } else {
            setImageAdapter(shownImages != null ? shownImages : allImages);
        }
    }

    /**
     * Shows the folder list. The given folders replace the loaded ones; null keeps the loaded
     * folders (used to go back from an open folder).
     */
    public void setFolderAdapter(List<Folder> newFolders) {
        if (newFolders != null) {
            folders = newFolders;
        }
        displayingFolderView = true;
        shownImages = null;
        if (recyclerView == null) {
            return;
        }
        List<Folder> list = folders != null ? folders : new ArrayList<Folder>();
        folderAdapter.setData(list);
        setColumns(FOLDER_COLUMNS);
        recyclerView.setAdapter(folderAdapter);
        if (folderListState != null) {
            layoutManager.onRestoreInstanceState(folderListState);
            folderListState = null;
        }
        updateEmptyView(list.isEmpty());
    }

    /**
     * Shows the given images in the grid, keeping the selection.
     */
    private void setImageAdapter(List<Image> images) {
        shownImages = images;
        displayingFolderView = false;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == folderAdapter) {
            folderListState = layoutManager.onSaveInstanceState();
        }
        List<Image> list = images != null ? images : new ArrayList<Image>();
        imageAdapter.setData(list);
        setColumns(IMAGE_COLUMNS);
        recyclerView.setAdapter(imageAdapter);
        updateEmptyView(list.isEmpty());
    }

    public boolean isDisplayingFolderView() {
        return displayingFolderView;
    }

    private void setColumns(int columns) {
        layoutManager.setSpanCount(columns);
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        int spacing = (int) (SPACING_DP * getResources().getDisplayMetrics().density);
        itemDecoration = new GridSpacingItemDecoration(columns, spacing, true);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void updateEmptyView(boolean empty) {
        boolean showEmpty = empty && !loading;
        tvEmpty.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFolderClick(Folder folder) {
        setImageAdapter(folder.getImages());
    }

    @Override
    public void onImageClick(Image image) {
        PickImageActivity activity = (PickImageActivity) getActivity();
        if (activity == null) {
            return;
        }
        if (imageAdapter.isSelected(image)) {
            // The activity drops it from its strip, unselects it here and refreshes the title.
            activity.removeImage(image);
            if (imageAdapter.isSelected(image)) {
                // The activity leaves images with id -1 selected here.
                imageAdapter.removeSelectedImage(image);
                activity.updateTitle();
            }
        } else {
            imageAdapter.selectImage(image);
            activity.addImage(image);
            activity.updateTitle();
        }
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null && recyclerView.getAdapter() == folderAdapter) {
            folderListState = layoutManager.onSaveInstanceState();
        }
        recyclerView = null;
        progressBar = null;
        tvEmpty = null;
        layoutManager = null;
        itemDecoration = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        imageLoader.abortLoading();
        loading = false;
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
