/*
 * Counts launches in the private "app_rater" preferences and shows a rating dialog once the count
 * reaches the threshold. The count and the done flag persist across restarts. Once done is set,
 * start() returns at once and stops counting.
 */
package com.ellevio.util.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.ellevio.util.AppUtils;

/**
 * Rate prompt. Each start() counts one launch; from the LAUNCHES_UNTIL_PROMPT-th launch on it
 * asks for a rating, until the user rates or declines. "Later" asks again on the next launch.
 */
public class AppRater {

    private static final String PREFS_NAME = "app_rater";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_DONE = "done";
    /**
     * With 3, the first two launches only count, and the third and every later launch show the
     * dialog.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    private Activity activity;

    public AppRater(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // Final so that the button listeners can write the done flag through it.
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        // The increment is saved before the threshold check, so every call counts once whatever
        // the user then taps: a stored 2 becomes 3 and reaches the threshold.
        int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();
        if (launchCount < LAUNCHES_UNTIL_PROMPT) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // done is saved before the store is opened, so the dialog does not come
                        // back even if opening the store fails.
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                        AppUtils.rateApp(activity);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                    }
                })
                .setNeutralButton("Later", null)
                .show();
    }
}
