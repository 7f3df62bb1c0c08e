/*
 * Checks the app's hooks into outside services. A notification opened with a url while
 * MainActivity runs starts an ACTION_VIEW intent at once. One opened before any launch is kept for
 * the next launch's first page only, and one without a url brings MainActivity forward. The ad
 * frame gets one visible child, and the rate prompt depends on launch count, days since first
 * launch, a recent crash and the negative button.
 */
package com.brivoza.channel9;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivoza.channel9.activity.MainActivity;
import com.onesignal.aj;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTest {
    private static final String LINK = "https://apps.streamsite.example/news/match-42";

    @Test
    public void notificationLinkOpensWhileTheAppIsInFocus() throws Exception {
        launch();
        // aj.notificationOpened is called with a JSON object whose url key carries the link.
        aj.notificationOpened(new JSONObject().put("url", LINK));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(LINK, started.getDataString());
        // Only the NEW_TASK bit is checked, so other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void notificationLinkWaitsForTheNextMainActivityInTheBackground() throws Exception {
        // No activity has been launched yet, so nothing is started; the link has to be kept
        // instead.
        aj.notificationOpened(new JSONObject().put("url", LINK));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        MainActivity activity = launch();
        // The kept link replaces only the first page's URL; the second tab keeps its default.
        assertEquals(LINK, loadedUrl(pages(activity).get(0)));
        assertEquals(AppConfig.defaultUrls[1], loadedUrl(pages(activity).get(1)));
        // A further launch loads the default again, so the kept link is used once.
        assertEquals(AppConfig.defaultUrls[0], loadedUrl(pages(launch()).get(0)));
    }

    @Test
    public void notificationWithoutLinkBringsTheAppForward() throws Exception {
        aj.notificationOpened(new JSONObject());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // All flags are compared here, so exactly REORDER_TO_FRONT and NEW_TASK must be set.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void bannerLoadsIntoTheAdFrame() {
        FrameLayout adView = launch().findViewById(R.id.adView);
        assertEquals(1, adView.getChildCount());
        assertEquals("Ad", ((TextView) adView.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, adView.getChildAt(0).getVisibility());
    }

    @Test
    public void ratePromptWaitsForLaunchesAndDaysStopsOnNeverAndSkipsAfterACrash() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("rate_prompt", Context.MODE_PRIVATE);
        // The first two launches show no prompt.
        launch();
        assertNull(rateDialog());
        launch();
        assertNull(rateDialog());

        // first_launch is moved three days back, at 86,400,000 ms per day, so the days gate is met
        // from here on.
        preferences.edit().putLong("first_launch", System.currentTimeMillis() - 3 * 86_400_000L).commit();
        // A crash is reported through the installed default uncaught-exception handler; the launch
        // right after it shows no prompt even though the days have passed.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
        launch();
        assertNull(rateDialog());

        // The next launch, with no crash just before it, shows the prompt, and its message names
        // the app.
        MainActivity activity = launch();
        AlertDialog dialog = rateDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(activity.getString(R.string.app_name)));
        // After the negative button, the following launch shows no prompt.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        launch();
        assertNull(rateDialog());
    }

    /** The latest alert dialog when it is the rate prompt, else null. */
    private static AlertDialog rateDialog() {
        // Other alert dialogs, such as the location explanation shown at launch, are told apart
        // from the prompt by the title.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = RuntimeEnvironment.getApplication().getString(R.string.rate_title);
        return dialog != null && title.equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
    }
}
