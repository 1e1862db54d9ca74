/*
 * Holds shared string constants. These include the content provider authority, app names, fragment
 * identifiers, purchase product ids, keys prefixed FF_, shared-preference keys, intent extra keys
 * and default setting values.
 */
package com.galvifen.neonvideodownloader.common

object Constants {
    /**
     * A content URI built with this authority only resolves if a provider with the same authority
     * is declared in the manifest.
     */
    const val AUTHORITY_STRING = "com.galvifen.neonvideodownloader.provider"

    const val APP_NAME = "Neon Video Downloader"
    const val APP_NAME_NO_SPACES = "NeonVideoDownloader"
    const val BROWSER_FRAGMENT_ID = "BROWSER_FRAGMENT"
    const val DOWNLOADING_FRAGMENT_ID = "DOWNLOADING_FRAGMENT"
    const val VIDEOS_FRAGMENT_ID = "VIDEOS_FRAGMENT"

    const val PRO_MONTHLY_ID = "neon_pro_monthly"
    const val PRO_YEARLY_ID = "neon_pro_yearly"
    const val PRO_LIFETIME_ID = "neon_pro_lifetime"

    const val FF_REPORTS = "reports"
    const val FF_UPDATES = "updates"

    const val SP_NEON_PRO = "NEON_PRO"
    const val SP_LAST_URL = "LAST_OPENED_URL"
    const val SP_ONBOARDED = "ONBOARDED"
    const val SP_NOTICE_SHOWN = "NOTICE_SHOWN"
    const val SP_YTDLP_LAST_CHECKED = "YTDLP_LAST_CHECKED"
    const val SP_YTDLP_LAST_UPDATED = "YTDLP_LAST_UPDATED"
    const val SP_SCHEDULE_START_TIME = "SCHEDULE_START_HOUR"
    const val SP_SCHEDULE_STOP_TIME = "SCHEDULE_STOP_HOUR"

    const val EXTRA_SEEK_POSITION = "SEEK_POSITION"
    const val EXTRA_VIDEO_URI = "VIDEO_URI"

    // DEFAULT_SETTINGS
    const val DEFAULT_THEME = "-1"
    /**
     * Numeric defaults such as the concurrent limit and network type are kept as strings, so code
     * that reads them must parse them first.
     */
    const val DEFAULT_CONCURRENT_LIMIT = "1"
    const val DEFAULT_NETWORK_TYPE = "0"
    const val DEFAULT_LANGUAGE = "en"
    /**
     * Schedule defaults are 24-hour HH:mm text, giving a window from midnight to eight in the
     * morning.
     */
    const val DEFAULT_SCHEDULE_START_TIME = "00:00"
    const val DEFAULT_SCHEDULE_STOP_TIME = "08:00"


}
