/*
 * Base activity whose helpers the app's screens inherit. UI work such as the progress dialog and
 * background jobs goes through handlerDoWork: an IHandler is posted as a message and runs on the
 * thread that owns mIHandlerHandler. doBackGround starts a new AsyncTaskLoader from there and
 * stores it in asyncTaskLoader. The activity also holds helpers for file sharing through
 * FileProvider, store links, a rate prompt kept from repeating by a SharePref flag, and bitmap and
 * unit conversions. onCreate must run before anything that reads sharePref.
 */
package com.Ixtedex.Statusvideo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.util.AsyncCallBack;
import com.Ixtedex.Statusvideo.util.AsyncTaskLoader;
import com.Ixtedex.Statusvideo.util.ConfigLibs;
import com.Ixtedex.Statusvideo.util.IDoBackGround;
import com.Ixtedex.Statusvideo.util.IHandler;
import com.Ixtedex.Statusvideo.util.SharePref;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import java.io.File;
import java.util.List;

public class BaseAppCompat extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Each doBackGround call replaces this field, so it refers to the most recent loader and the
     * one made in onCreate is dropped.
     */
    public AsyncTaskLoader asyncTaskLoader;
    /**
     * Null when no progress dialog is showing; showLoading and dismissLoading both reset it to
     * null after dismissing.
     */
    MaterialDialog mProgressDialog;
    /**
     * Built in onCreate; the rate dialog methods read and write its "isShowRate" key.
     */
    private SharePref sharePref;

    @SuppressLint("HandlerLeak")
    final Handler mIHandlerHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ((IHandler) message.obj).doWork();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ConfigLibs is set up before super.onCreate, so it is ready before the base activity
        // restores any saved state.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        sharePref = new SharePref(this);
        asyncTaskLoader = new AsyncTaskLoader();
    }

    public void doBackGround(final IDoBackGround mIDoBackGround) {
        handlerDoWork(new IHandler() {
            public void doWork() {
                // The local copy lets the callback read isCancelled from this run's loader even
                // after a later call replaces asyncTaskLoader.
                final AsyncTaskLoader loader = new AsyncTaskLoader();
                asyncTaskLoader = loader;
                loader.execute(new AsyncCallBack(null) {
                    @Override
                    public void workToDo() {
                        super.workToDo();
                        // isCancelled is read once, when workToDo starts, and passed as a
                        // snapshot; later cancellation is not seen through this argument.
                        mIDoBackGround.onDoBackGround(loader.isCancelled());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mIDoBackGround.onCompleted();
                    }

                    @Override
                    public void onCancelled() {
                        // Both cancel overrides only delegate, so mIDoBackGround gets no notice of
                        // cancellation from them.
                        super.onCancelled();
                    }

                    @Override
                    public void onCancelled(boolean cancelled) {
                        super.onCancelled(cancelled);
                    }
                });
            }
        });
    }

    public void showLoading(final String message) {
        handlerDoWork(new IHandler() {
            public void doWork() {
                // Acts as a toggle: if a dialog is already open, this call dismisses it and shows
                // nothing, so the new message is not displayed.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                } else {
                    // Not cancelable and indeterminate, so the user cannot close it; it stays
                    // until dismissLoading or another showLoading runs.
                    mProgressDialog = new MaterialDialog.Builder(BaseAppCompat.this)
                            .title("Processing...")
                            .titleColorRes(R.color.black)
                            .content(message)
                            .cancelable(false)
                            .progress(true, 0).show();
                }
            }
        });
    }

    public void dismissLoading() {
        // Goes through the same message queue as showLoading, so a show followed by a dismiss sent
        // from one thread runs in that order.
        handlerDoWork(new IHandler() {
            public void doWork() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    public boolean isStoragePermision() {
        // Below API 23 storage permission is granted at install time, so the check is skipped and
        // the method returns true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

    }

    public void handlerDoWork(IHandler iHandler) {
        // Even when called on the main thread, the work is deferred to a later pass of the message
        // loop rather than run inline.
        mIHandlerHandler.sendMessage(mIHandlerHandler.obtainMessage(0, iHandler));
    }

    public void shareImageAndText(String filePath, String title, String desc) {
        try {
            File imageFile = new File(filePath);
            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            // The extension is the text after the last dot, e.g. "clip.mp4" gives "mp4". With no
            // dot, lastIndexOf gives -1, so the whole name is looked up. An unknown extension
            // makes the type null.
            String mineTypeExt = mtm.getMimeTypeFromExtension(imageFile.getName().substring(imageFile.getName().lastIndexOf(".") + 1));
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(mineTypeExt);
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths; the catch below prints it and nothing is shared.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), imageFile));
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            share.putExtra(Intent.EXTRA_TEXT, desc);
            startActivity(Intent.createChooser(share, "Share using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sentVideoShare(String path, String title, String desc, String packageName) {
        File imageFile = new File(path);
        boolean appInstalledOrNot = false;
        MimeTypeMap mtm = MimeTypeMap.getSingleton();
        String mineTypeExt = mtm.getMimeTypeFromExtension(imageFile.getName().substring(imageFile.getName().lastIndexOf(".") + 1));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mineTypeExt);
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), imageFile));
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, desc);
        // Lists every activity able to take this send intent, so one app can be targeted directly
        // without a chooser.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfos) {
            // Prefix match: "com.example.chat" also matches "com.example.chat.beta", and the first
            // resolved match wins.
            if (info.activityInfo.packageName.startsWith(packageName)) {
                ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                share.addCategory(Intent.CATEGORY_LAUNCHER);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                share.setComponent(comp);
                appInstalledOrNot = true;
                break;
            }
        }
        // When no resolved activity matches, the intent is dropped and the store page for
        // packageName opens instead.
        if (appInstalledOrNot) {
            startActivity(share);
        } else {
            // Target app not installed: open its store page instead
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        }
    }

    public int dp(float value) {
        // Rounds up: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, rounded up to 5.
        return (int) Math.ceil(value * getResources().getDisplayMetrics().density);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastCenter(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Centers the toast and halves the default x and y offsets.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    public void updateMedia(String filePath) {
        // With a null MIME array the scanner infers the type from the extension; no callback is
        // given, so completion is not reported.
        MediaScannerConnection.scanFile(getApplicationContext(),
                new String[]{filePath}, null,
                null);
    }

    public void showDialogWarn(int res) {
        new MaterialDialog.Builder(this)
                .content(res)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void showDialogRateRadom(int number) {
        // The rate check runs only when getRandomIndex(1, number) returns 1.
        if (ConfigLibs.getRandomIndex(1, number) == 1) {
            showDialogRateCheck();
        }
    }

    public void showDialogRateCheck() {
        // The flag defaults to false and becomes true only through the positive button in
        // showDialogRate.
        boolean isShow = sharePref.getBoolean("isShowRate", false);
        if (!isShow) {
            showDialogRate();
        }
    }

    public void showDialogRate() {
        new MaterialStyledDialog.Builder(this)
                .setTitle(R.string.love_app)
                .setDescription(R.string.love_app_content)
                .setHeaderColor(R.color.colorTextButton)
                .withDarkerOverlay(true)
                .withIconAnimation(true)
                .setIcon(R.drawable.ic_rate)
                .setPositiveText(R.string.rate_dialog_ok)
                .setNegativeText(R.string.rate_dialog_cancel)
                .setNeutralText(R.string.rate_dialog_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showDetailApp(getPackageName());
                        // Setting the flag stops showDialogRateCheck from showing the dialog
                        // again.
                        sharePref.set("isShowRate", true);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Writes false, so the prompt stays eligible; the neutral button below
                        // leaves the flag unchanged.
                        sharePref.set("isShowRate", false);
                        dialog.dismiss();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public int dpToPx(Context context, int dp) {
        // Reads density from Resources.getSystem() and truncates: 3 dp at 1.5 gives 4, where dp
        // gives 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void showDetailApp(String packageName) {
        try {
            // Errors such as no activity for the market scheme are printed and ignored.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        // Below API 21 the window flag is not touched at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int sizeBitmap) {
        // scaleCrop and height are used only in the landscape branch below.
        float scaleCrop = (float) sizeBitmap / bitmap.getWidth();
        int height = (int) (scaleCrop * bitmap.getHeight());
        Bitmap scaleBitmap = null;
        // Fits the longer side to sizeBitmap and keeps the ratio. Portrait 400x800 at 200 gives
        // 100x200 (integer division), landscape 800x400 gives 200x100, and a square gives
        // sizeBitmap on both sides.
        if (bitmap.getWidth() < bitmap.getHeight())
            scaleBitmap = Bitmap.createScaledBitmap(bitmap, sizeBitmap * bitmap.getWidth() / bitmap.getHeight(), sizeBitmap, true);
        else if (bitmap.getWidth() > bitmap.getHeight())
            scaleBitmap = Bitmap.createScaledBitmap(bitmap, sizeBitmap, height, true);
        else
            scaleBitmap = Bitmap.createScaledBitmap(bitmap, sizeBitmap, sizeBitmap, true);
        return scaleBitmap;
    }

    public Bitmap getSquareBitmap(Bitmap img) {
        // Crops from the top-left corner with side min(width, height): 800x600 gives 600x600 from
        // (0,0), dropping the right 200 pixels.
        if (img.getHeight() < img.getWidth())
            return Bitmap.createBitmap(img, 0, 0, img.getHeight(), img.getHeight());
        else
            return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getWidth());
    }

    public static int SpToPixels(float Sp, Context context) {
        // Uses the scaled density, so the user's font size setting affects the result, then
        // truncates to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Sp, context.getResources().getDisplayMetrics());
    }
}
