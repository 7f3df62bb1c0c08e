/*
 * main runs this class as a JUnit test through JUnitCore, prints the trace of any failure and
 * exits with 0 only when the run passed. start resolves the launcher or ACTION_VIEW intent to an
 * activity, builds that activity with the intent, and reports the toolbar title, tab labels and
 * each page's loaded URL. It then draws the window into a PNG.
 */
package com.brivoza.channel9;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivoza.channel9.activity.MainActivity;
import com.brivoza.channel9.web.WebViewFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as its host: MainActivity from the launcher
 * intent, or from ACTION_VIEW for the link in the system property "link". Prints what it shows and
 * saves a screenshot to target/screenshot.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class Start {

    public static void main(String[] args) {
        // JUnitCore honours the class's RunWith, so Robolectric still hosts the app when the class
        // is started from main.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // An absent or empty property selects the launcher intent.
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The activity is looked up from the manifest's intent filters instead of being named, so
        // the run shows which activity the intent opens.
        String activityName = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        Class<? extends Activity> activityClass = Class.forName(activityName).asSubclass(Activity.class);
        // The cast assumes the resolved activity is MainActivity; any other activity throws
        // ClassCastException.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs posted work before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar title: " + activity.toolbar.getTitle());
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            // Tabs are read as direct children of the tab layout that hold TextViews, the same way
            // the tests read them.
            System.out.println("Tab " + i + ": " + ((TextView) activity.tabLayout.getChildAt(i)).getText());
        }
        for (Fragment page : activity.getFragmentManager().getFragments()) {
            if (page instanceof WebViewFragment) {
                System.out.println("Page loads: " + shadowOf(((WebViewFragment) page).webView).getLastLoadedUrl());
            }
        }

        View window = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, so it follows the w400dp-h720dp qualifiers; NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The target directory must already exist, or FileOutputStream throws and the run fails.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
