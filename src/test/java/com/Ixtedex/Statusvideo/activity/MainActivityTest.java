/*
 * Robolectric tests of MainActivity's home screen: a full-screen window, a custom title font, the
 * five shown buttons, and the StatusVideo folders created once storage is allowed. They also cover
 * the storage request and the warning when it is refused, the privacy policy opened on the first
 * online start and kept for later when offline, the share, rate and more-apps links, and the exit
 * dialog. Intents started by the activity are read one at a time in start order from its shadow,
 * so each test takes out any earlier intent before checking the one from its click.
 */
package com.Ixtedex.Statusvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.TestSupport;
import com.Ixtedex.Statusvideo.util.Constant;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup takes the activity through create, start and resume, so the checks see it as it
        // looks right after launch.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void setOnline(boolean online) {
        // Only offline is set up: Robolectric's connectivity shadow starts with an active network.
        // Clearing it makes a null-network check report no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** An app that answers the intent's action, as the device's browser or share targets would. */
    private static void installHandler(String action, String pkg) {
        // Registering a component and then intent filters on it lets the package manager resolve
        // the app's intents to it.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Shadows.shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // One filter takes http and https data, for ACTION_VIEW links; the second takes
        // text/plain, for ACTION_SEND shares.
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        Shadows.shadowOf(pm).addIntentFilterForActivity(component, filter);
        IntentFilter text = new IntentFilter(action);
        text.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            text.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws a checked exception, which is rethrown as an AssertionError so
            // the test fails.
            throw new AssertionError(e);
        }
        Shadows.shadowOf(pm).addIntentFilterForActivity(component, text);
    }

    @Test
    public void opensFullScreenWithTitleFontButtonsAndFolders() throws Exception {
        // Permission is granted before start, so the activity finds it already given when it
        // starts.
        TestSupport.grantStorage();
        MainActivity activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Typeface title = ((TextView) activity.findViewById(R.id.textTitle)).getTypeface();
        assertNotNull(title);
        // A title typeface other than Typeface.DEFAULT shows that a custom font was set.
        assertNotEquals(Typeface.DEFAULT, title);
        for (int id : new int[]{R.id.linearSlideshow, R.id.linearMyVideo, R.id.linearShare, R.id.linearRateUs, R.id.linearMoreApps}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // The folders may appear after start returns, so the test waits for ImageBorder before
        // checking MyVideo.
        TestSupport.waitFor(() -> new File(FileUtil.getImageBorder()).isDirectory());
        assertTrue(new File(FileUtil.getMyVideo()).isDirectory());

        activity.findViewById(R.id.linearSlideshow).performClick();
        // Each click's intent is read right after that click, so the two checks can't swap.
        assertEquals(PickImageActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.linearMyVideo).performClick();
        assertEquals(StudioVideoActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionAsksAndRefusalShowsTheWarning() {
        // With no grant, starting the activity requests storage, asking for WRITE_EXTERNAL_STORAGE
        // first, and creates no StatusVideo folder.
        MainActivity activity = start();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "StatusVideo").exists());

        // Feeds back a denial as the system would after the user refused.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The idle lets the warning dialog posted by the denial show.
        Shadows.shadowOf(activity.getMainLooper()).idle();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.request_permission_storage), warning.getContentView().getText().toString());
        // a tap on Slideshow asks again instead of opening the picker
        activity.findViewById(R.id.linearSlideshow).performClick();
        // A new request object means the tap asked for storage again.
        assertNotSame(request, shadow.getLastRequestedPermission());
        // Every intent left in the queue must have no explicit component, so the tap started no
        // activity of the app, such as PickImageActivity.
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void privacyPolicyShownOnceOnlineAndAgainFromItsLink() {
        TestSupport.grantStorage();
        String url = RuntimeEnvironment.getApplication().getString(R.string.privacy_policy_url);
        MainActivity first = start();
        // On the first start with a connection, the policy is opened as an ACTION_VIEW of its URL.
        Intent shown = Shadows.shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals(url, shown.getDataString());

        // The second start in the same test shares the first one's preferences, so the first run
        // has already been recorded and nothing opens.
        MainActivity second = start();
        assertNull(Shadows.shadowOf(second).getNextStartedActivity());
        second.findViewById(R.id.textPrivacyPolicy).performClick();
        assertEquals(url, Shadows.shadowOf(second).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineKeepsThePolicyForLaterAndItsLinkToasts() {
        TestSupport.grantStorage();
        setOnline(false);
        MainActivity activity = start();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.textPrivacyPolicy).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // isFirstRun still reads true (its default), so the offline start did not record the
        // policy as shown, and a later online start will open it.
        assertTrue(activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
    }

    @Test
    public void shareRateAndMoreAppsOpenTheStoreLinks() {
        TestSupport.grantStorage();
        // Handlers are installed so the share and view intents resolve to an activity, as they
        // would on a device.
        installHandler(Intent.ACTION_SEND, "com.example.share");
        installHandler(Intent.ACTION_VIEW, "com.example.browser");
        MainActivity activity = start();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Takes the first start's policy intent out of the queue, so the reads below get the
        // intents from the clicks.
        shadow.getNextStartedActivity(); // the first start's privacy policy
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        activity.findViewById(R.id.linearShare).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        activity.findViewById(R.id.linearRateUs).performClick();
        assertEquals(store, shadow.getNextStartedActivity().getDataString());

        activity.findViewById(R.id.linearMoreApps).performClick();
        assertEquals(Constant.DEVELOPER_LINK, shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeExitAndYesFinishes() {
        TestSupport.grantStorage();
        MainActivity activity = start();
        // Back only shows a dialog, and the idle lets it appear; the activity keeps running until
        // POSITIVE is pressed.
        activity.onBackPressed();
        Shadows.shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
