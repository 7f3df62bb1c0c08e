package com.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for a rate-prompt library, as plain local logic: it counts launches in the app's
 * SharedPreferences and shows the given dialog once enough launches and days have passed, unless
 * the user chose never or, when told so, the app crashed since the last launch.
 */
public class a {
    private static final String PREFERENCES = "rate_prompt";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String NEVER = "never";
    private static final String CRASHED = "crashed";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private final SharedPreferences preferences;
    private boolean showAfterCrash = true;
    private long minLaunches;
    private long minDays;
    private AlertDialog.Builder builder;

    public a(Activity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashRecorder) {
            previous = ((CrashRecorder) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(preferences, previous));
    }

    /** Whether to show the prompt after a crash. */
    public a a(boolean showAfterCrash) {
        this.showAfterCrash = showAfterCrash;
        return this;
    }

    /** The minimum number of launches. */
    public a a(long launches) {
        minLaunches = launches;
        return this;
    }

    /** The minimum number of days since the first launch. */
    public a b(long days) {
        minDays = days;
        return this;
    }

    /** The dialog to show. */
    public a a(AlertDialog.Builder builder) {
        this.builder = builder;
        return this;
    }

    /** Counts this launch and shows the prompt when it is due. */
    public void a() {
        long now = System.currentTimeMillis();
        long launches = preferences.getLong(LAUNCHES, 0) + 1;
        long firstLaunch = preferences.getLong(FIRST_LAUNCH, now);
        boolean crashed = preferences.getBoolean(CRASHED, false);
        preferences.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch)
                .putBoolean(CRASHED, false).apply();
        if (launches >= minLaunches && now - firstLaunch >= minDays * DAY
                && !preferences.getBoolean(NEVER, false) && (showAfterCrash || !crashed)) {
            show();
        }
    }

    private void show() {
        AlertDialog dialog = builder.create();
        dialog.create();
        onClick(dialog, DialogInterface.BUTTON_POSITIVE, () -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
            preferences.edit().putBoolean(NEVER, true).apply();
        });
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE,
                () -> preferences.edit().putBoolean(NEVER, true).apply());
        onClick(dialog, DialogInterface.BUTTON_NEUTRAL,
                () -> preferences.edit().remove(LAUNCHES).remove(FIRST_LAUNCH).apply());
        dialog.show();
    }

    private static void onClick(AlertDialog dialog, int button, Runnable work) {
        dialog.getButton(button).setOnClickListener(v -> {
            work.run();
            dialog.dismiss();
        });
    }

    /** Records an uncaught exception in the app, then hands it on. */
    static class CrashRecorder implements Thread.UncaughtExceptionHandler {
        final SharedPreferences preferences;
        final Thread.UncaughtExceptionHandler previous;

        CrashRecorder(SharedPreferences preferences, Thread.UncaughtExceptionHandler previous) {
            this.preferences = preferences;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            preferences.edit().putBoolean(CRASHED, true).commit();
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
