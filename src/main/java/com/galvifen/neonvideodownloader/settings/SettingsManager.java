/*
 * Wraps the default SharedPreferences for one Context. Preference-screen keys are resolved from
 * string resources through getString, while the app's own state uses constant keys. Numeric
 * settings stored as strings are parsed when read. Writes use apply, except reset, which commits
 * synchronously before restoring the XML defaults and recreating an Activity context.
 * updateDownloadEngine runs YoutubeDL's update on its own thread, stamps timestamps that
 * getDownloadEngineSummary later formats, and then calls the listener set through
 * setOnActionCompleted.
 */
package com.galvifen.neonvideodownloader.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.galvifen.neonvideodownloader.R;
import com.galvifen.neonvideodownloader.common.Constants;
import com.galvifen.neonvideodownloader.utils.TimeUtils;
import com.yausername.youtubedl_android.YoutubeDL;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Reads and writes the app's settings: the preference screen's values under the pref_* keys, and
 * the app's own state under Constants.SP_* keys, all in the default shared preferences.
 */
public class SettingsManager {
    /** Fetch's progress reporting interval in milliseconds, normal and with turbo mode. */
    private static final long PROGRESS_INTERVAL = 2000;
    /**
     * 300 against 2000 ms: with turbo, progress reports arrive about six to seven times as often.
     */
    private static final long TURBO_PROGRESS_INTERVAL = 300;

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Null until setOnActionCompleted is called; after that it is invoked once per
     * updateDownloadEngine run, on the worker thread.
     */
    private OnActionCompletedListener onActionCompleted;

    public interface OnActionCompletedListener {
        void onActionCompleted();
    }

    public SettingsManager(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Screen keys are string resources, so keyId is first resolved to its key text. A null
     * defaultValue comes back as null when the key is unset.
     */
    private String getString(int keyId, String defaultValue) {
        return preferences.getString(context.getString(keyId), defaultValue);
    }

    /** The stored value, e.g. "0", is the value of one of Fetch's network types. */
    public int getNetworkType() {
        // The value is stored as a string and parsed here; a stored value that is not an integer
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(getString(R.string.pref_network_type, Constants.DEFAULT_NETWORK_TYPE));
    }

    public int getConcurrentLimit() {
        // Parsed like the network type, so the default constant must also parse as an integer.
        return Integer.parseInt(getString(R.string.pref_concurrent, Constants.DEFAULT_CONCURRENT_LIMIT));
    }

    /** Turbo mode is a Pro feature: it reports progress more often. */
    public long getTurboSpeed() {
        // Pro is checked first, so without Pro the stored turbo switch is ignored: Pro off with
        // turbo on still gives 2000.
        boolean turbo = isProActive() && preferences.getBoolean(context.getString(R.string.pref_turbo_mode), false);
        return turbo ? TURBO_PROGRESS_INTERVAL : PROGRESS_INTERVAL;
    }

    public boolean isOnboarded() {
        return preferences.getBoolean(Constants.SP_ONBOARDED, false);
    }

    public void setOnboarded() {
        preferences.edit().putBoolean(Constants.SP_ONBOARDED, true).apply();
    }

    public boolean isNoticeShown() {
        return preferences.getBoolean(Constants.SP_NOTICE_SHOWN, false);
    }

    public void setNoticeShown() {
        preferences.edit().putBoolean(Constants.SP_NOTICE_SHOWN, true).apply();
    }

    public boolean isProActive() {
        return preferences.getBoolean(Constants.SP_NEON_PRO, false);
    }

    public void setPro(boolean pro) {
        preferences.edit().putBoolean(Constants.SP_NEON_PRO, pro).apply();
    }

    public String getHomepage() {
        return getString(R.string.pref_homepage, context.getString(R.string.default_homepage));
    }

    public boolean darkenWebpages() {
        return preferences.getBoolean(context.getString(R.string.pref_darken_web), false);
    }

    public String getDownloadFolder() {
        // Null when no folder has been chosen.
        return getString(R.string.pref_download_folder, null);
    }

    public void setDownloadFolder(String folder) {
        preferences.edit().putString(context.getString(R.string.pref_download_folder), folder).apply();
    }

    /** "HH:mm" */
    public String getStartingTime() {
        return preferences.getString(Constants.SP_SCHEDULE_START_TIME, Constants.DEFAULT_SCHEDULE_START_TIME);
    }

    /** "HH:mm" */
    public String getStoppingTime() {
        return preferences.getString(Constants.SP_SCHEDULE_STOP_TIME, Constants.DEFAULT_SCHEDULE_STOP_TIME);
    }

    public void setSchedule(int startHour, int startMinute, int stopHour, int stopMinute) {
        // Locale.ROOT keeps ASCII digits whatever the device locale, and %02d pads, so hour 9 and
        // minute 5 are stored as "09:05". Both times go in one apply, and the values are not
        // range-checked.
        preferences.edit()
                .putString(Constants.SP_SCHEDULE_START_TIME, String.format(Locale.ROOT, "%02d:%02d", startHour, startMinute))
                .putString(Constants.SP_SCHEDULE_STOP_TIME, String.format(Locale.ROOT, "%02d:%02d", stopHour, stopMinute))
                .apply();
    }

    public void setOnActionCompleted(OnActionCompletedListener listener) {
        onActionCompleted = listener;
    }

    /**
     * Asks the download engine for an update on a background thread, records when it was checked
     * (and updated), then tells the listener, on that thread.
     */
    public void updateDownloadEngine() {
        new Thread(() -> {
            try {
                // The update blocks, which is why it runs on the new thread started for each call.
                YoutubeDL.UpdateStatus status = YoutubeDL.getInstance().updateYoutubeDL(context);
                long now = System.currentTimeMillis();
                // Last-checked is stamped on every call that returns. Last-updated is stamped only
                // on DONE, with the same time, so the two match when an update happened.
                SharedPreferences.Editor editor = preferences.edit().putLong(Constants.SP_YTDLP_LAST_CHECKED, now);
                if (status == YoutubeDL.UpdateStatus.DONE) editor.putLong(Constants.SP_YTDLP_LAST_UPDATED, now);
                editor.apply();
            } catch (Exception e) {
                // On failure nothing is written, so the summary keeps the earlier times, and the
                // listener below still runs.
                e.printStackTrace();
            }
            // Runs on the worker thread, so a listener that touches views must post to the main
            // thread itself.
            if (onActionCompleted != null) onActionCompleted.onActionCompleted();
        }).start();
    }

    public String getDownloadEngineSummary() {
        // 0 means the key was never stored, and it is shown as the never string instead of a date.
        long checked = preferences.getLong(Constants.SP_YTDLP_LAST_CHECKED, 0);
        long updated = preferences.getLong(Constants.SP_YTDLP_LAST_UPDATED, 0);
        String never = context.getString(R.string.never);
        return context.getString(R.string.version) + ": " + YoutubeDL.getInstance().version(context)
                + "\n" + context.getString(R.string.checked) + ": " + (checked == 0 ? never : TimeUtils.Companion.getDate(checked))
                + "\n" + context.getString(R.string.updated) + ": " + (updated == 0 ? never : TimeUtils.Companion.getDate(updated));
    }

    public void clearWebView() {
        // A throwaway WebView is created only to reach clearCache, whose cache is per application.
        // Passing true also removes disk files, and a WebView must be created on the main thread.
        new WebView(context).clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        Toast.makeText(context, R.string.cleared, Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts the preference screen's settings back to their defaults; Pro and the app's own state
     * stay. The screen is recreated to show them.
     */
    public void reset() {
        SharedPreferences.Editor editor = preferences.edit();
        // Every key outside this list is removed. That includes pref_download_folder and both
        // schedule times, so a reset clears the chosen folder and the schedule.
        List<String> kept = Arrays.asList(Constants.SP_NEON_PRO, Constants.SP_ONBOARDED, Constants.SP_NOTICE_SHOWN,
                Constants.SP_LAST_URL, Constants.SP_YTDLP_LAST_CHECKED, Constants.SP_YTDLP_LAST_UPDATED);
        // Removals are queued in the editor and take effect only at commit, so the loop reads the
        // key set unchanged.
        for (String key : preferences.getAll().keySet()) {
            if (!kept.contains(key)) editor.remove(key);
        }
        // commit writes synchronously, so the removals are stored before the defaults are restored
        // and the activity is recreated.
        editor.commit();
        // readAgain true reapplies the XML defaults even though they were set before. It fills
        // only keys with no value, which after the removals includes the removed screen keys.
        PreferenceManager.setDefaultValues(context, R.xml.root_preferences, true);
        // Only an Activity context can be recreated; with any other context the new values appear
        // the next time the screen is built.
        if (context instanceof Activity) ((Activity) context).recreate();
    }
}
