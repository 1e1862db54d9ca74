/*
 * Base activity that wraps the incoming context in one whose locale comes from the stored language
 * preference. It then sets this activity's night mode from the stored theme preference before
 * creation continues.
 */
package com.galvifen.neonvideodownloader

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import com.galvifen.neonvideodownloader.common.Constants
import java.util.Locale

/**
 * Applies the stored language and theme before any content is set. SettingsFragment recreates the
 * activity when either changes.
 */
open class BaseActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        val language = PreferenceManager.getDefaultSharedPreferences(newBase)
            .getString(newBase.getString(R.string.pref_language), Constants.DEFAULT_LANGUAGE)!!
        val locale = Locale(language)
        // Also changes the process-wide default locale, so code that formats with
        // Locale.getDefault() follows the chosen language too.
        Locale.setDefault(locale)
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val theme = PreferenceManager.getDefaultSharedPreferences(this)
            .getString(getString(R.string.pref_theme), Constants.DEFAULT_THEME)!!
        // Set before super.onCreate so the night mode is in place when the delegate applies the
        // theme; the stored string must parse as an integer, or toInt throws.
        delegate.localNightMode = theme.toInt()
        super.onCreate(savedInstanceState)
    }
}
