package com.Ixtedex.Statusvideo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.Ixtedex.Statusvideo.activity.MainActivity;

/**
 * Starts the app as its launcher does: MainActivity under Robolectric, then prints the texts the
 * home screen shows. Run it with the README's start command; the test run leaves it out (its name
 * ends in neither Test nor Tests).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        // the manifest's launcher, as the device's home screen would start it
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Started " + launch.getComponent().getClassName() + ", home screen shows:");
        print(activity.getWindow().getDecorView(), "  ");
        Shadows.shadowOf(activity.getMainLooper()).idle();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
