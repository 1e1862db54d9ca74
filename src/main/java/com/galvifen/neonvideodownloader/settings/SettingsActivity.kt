/*
 * Runs the settings screen: the activity hosts a preference fragment, and leaving by Back or Up
 * returns to MainActivity. The fragment inflates the preference tree, creates SettingsManager and
 * UpgradeHelper, and then wires listeners that check input, lock Pro-only options behind an
 * upgrade notice and trigger work such as engine updates. A folder chosen in the picker returns
 * through the storage helper's callback, which stores the path and refreshes the summary. The
 * helper's state is saved and restored with the fragment, so a picker request outlives recreation.
 */
package com.galvifen.neonvideodownloader.settings

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.MenuItem
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.anggrayudi.storage.SimpleStorageHelper
import com.anggrayudi.storage.file.getAbsolutePath
import com.galvifen.neonvideodownloader.BaseActivity
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.pro.UpgradeHelper
import com.galvifen.neonvideodownloader.utils.NetworkUtils

/**
 * This activity hosts the preference fragment, which displays the contents
 * of the root_preferences.xml file in the UI.
 *
 * In this fragment, we listen to changes made by user for various settings
 * and apply some changes to the UI as well.
 */

class SettingsActivity : BaseActivity() {

    companion object {
        const val TAG = "SettingsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // Up is handled in onOptionsItemSelected, so the action bar shows it.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it itself, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings, SettingsFragment())
                .commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back is routed through closeSettings instead of the default pop, so it behaves the same
        // as the Up button.
        closeSettings()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            closeSettings()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun closeSettings() {
        // MainActivity is started with the clear flags and this activity finishes, so the settings
        // screen is not left behind in the back stack.
        val intent = Intent(this, MainActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        this.finish()
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        private var prefDownloadFolder: Preference? = null
        /**
         * The helper is built as a field initializer, so it exists before onViewStateRestored
         * hands it saved state.
         */
        private val storageHelper = SimpleStorageHelper(this)
        /**
         * This request code tags the folder picker's results, and the selection callback ignores
         * any other code.
         */
        private val folderReqCode = 509
        private lateinit var upgradeHelper: UpgradeHelper
        lateinit var settings: SettingsManager

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            // Both helpers must be assigned before setListeners, because the listeners and the
            // initial summaries read them and an unassigned lateinit would throw.
            settings = SettingsManager(requireContext())
            upgradeHelper = UpgradeHelper(requireContext())
            setListeners()
        }

        private fun setListeners() {
            findPreference<EditTextPreference>(getString(R.string.pref_homepage))
                ?.setOnPreferenceChangeListener { _: Preference, newValue: Any ->
                    val url = newValue as String
                    // Returning false rejects the edit and keeps the stored homepage. For example,
                    // "not a url" fails the pattern, shows the toast and changes nothing.
                    val isValid = Patterns.WEB_URL.matcher(url).matches()
                    if (!isValid) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.invalid_url),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    isValid
                }
            prefDownloadFolder = findPreference(getString(R.string.pref_download_folder))
            setDownloadFolderSummary()
            prefDownloadFolder?.setOnPreferenceClickListener {
                showFolderPicker()
                true
            }
            findPreference<ListPreference>(getString(R.string.pref_language))
                ?.setOnPreferenceChangeListener { _: Preference, _: Any ->
                    requireActivity().recreate()
                    true
                }

            val engine = findPreference<Preference>(getString(R.string.pref_download_engine))
            engine?.setSummary(settings.getDownloadEngineSummary())
            engine?.setOnPreferenceClickListener {
                // Nothing happens offline except the helper's message. Online, the summary shows a
                // checking text until the completion callback replaces it.
                val hasInternet = NetworkUtils.checkInternetWithMessage(requireContext())
                if (hasInternet) {
                    engine.setSummary(getString(R.string.checking_))
                    // The callback is registered before the update starts so its completion is not
                    // missed. runOnUiThread ensures the summary is set on the main thread,
                    // whichever thread reports completion.
                    settings.setOnActionCompleted {
                        requireActivity().runOnUiThread {
                            engine.setSummary(settings.getDownloadEngineSummary())
                        }
                    }
                    settings.updateDownloadEngine()
                }
                true
            }
            val turbo = findPreference<SwitchPreferenceCompat>(getString(R.string.pref_turbo_mode))
            turbo?.setOnPreferenceClickListener {
                // The click listener fires for every user, but only non-Pro users get the upgrade
                // notice.
                if (!settings.isProActive()) {
                    upgradeHelper.showUpgradeNotice(getString(R.string.neon_turbo_mode))
                }
                true
            }
            // The switch toggles before its click listener runs, so a non-Pro change is refused here.
            turbo?.setOnPreferenceChangeListener { _, _ -> settings.isProActive() }
            // Enable turbo mode UI based on pro status
            if (settings.isProActive()) {
                // For Pro users the switch is enabled and forced on each time the fragment builds.
                // For others it keeps whatever state the preference XML gives it.
                turbo?.isEnabled = true
                turbo?.isChecked = true
            }

            val concurrentDownloads =
                findPreference<Preference>(getString(R.string.pref_concurrent))
            // Only Pro enables the item here; otherwise its enabled state comes from the XML.
            if (settings.isProActive()) {
                concurrentDownloads?.isEnabled = true
            }
            concurrentDownloads?.setOnPreferenceClickListener {
                if (!settings.isProActive()) {
                    upgradeHelper.showUpgradeNotice(getString(R.string.unlimited_concurrent_downloads))
                }
                true
            }
            concurrentDownloads?.setOnPreferenceChangeListener { _: Preference, newValue: Any ->
                newValue as String
                // Only positive whole numbers that fit in an Int pass. "4" is accepted; "0" fails
                // the check > 0; "" counts as digits but toIntOrNull gives null, so it becomes 0
                // and is rejected; "99999999999" overflows to null and is rejected the same way;
                // "-3" is not digits only.
                val isValid = TextUtils.isDigitsOnly(newValue) && (newValue.toIntOrNull() ?: 0) > 0
                if (isValid)
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.restart_app_to_apply_changes),
                        Toast.LENGTH_LONG
                    ).show()
                else
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.invalid_number),
                        Toast.LENGTH_SHORT
                    ).show()
                isValid
            }

            val scheduler = findPreference<Preference>(getString(R.string.pref_scheduler))
            if (settings.isProActive()) {
                scheduler?.isEnabled = true
            }
            scheduler?.setOnPreferenceClickListener {
                // The scheduler dialog opens only for Pro users, inside the child fragment
                // manager; anyone else sees the upgrade notice.
                if (settings.isProActive())
                    SchedulerDialog().show(childFragmentManager, null)
                else
                    upgradeHelper.showUpgradeNotice(getString(R.string.download_scheduler))
                true
            }

            findPreference<ListPreference>(getString(R.string.pref_theme))
                ?.setOnPreferenceChangeListener { _: Preference, _: Any ->
                    requireActivity().recreate()
                    true
                }

            findPreference<Preference>(getString(R.string.pref_clear_web_view))?.setOnPreferenceClickListener {
                settings.clearWebView()
                true
            }

            findPreference<Preference>(getString(R.string.pref_reset))?.setOnPreferenceClickListener {
                settings.reset()
                true
            }
        }



        /**
         * A dialog preference opens its editor before its click listener runs, so the non-Pro tap
         * on Concurrent downloads is swallowed here and only the upgrade notice shows.
         */
        override fun onDisplayPreferenceDialog(preference: Preference) {
            // Any other preference, or Concurrent downloads for a Pro user, opens its normal
            // editor dialog.
            if (preference.key != getString(R.string.pref_concurrent) || settings.isProActive())
                super.onDisplayPreferenceDialog(preference)
        }

        private fun showFolderPicker() {
            // The callback is assigned again on every open, replacing the previous one, and must
            // be set before the picker launches.
            storageHelper.onFolderSelected = { requestCode: Int, folder: DocumentFile ->
                if (requestCode == folderReqCode) {
                    val absolutePath = folder.getAbsolutePath(requireContext())
                    settings.setDownloadFolder(absolutePath)
                    setDownloadFolderSummary()
                }
            }
            storageHelper.openFolderPicker(folderReqCode)
        }

        private fun setDownloadFolderSummary() {
            val currentPath = settings.getDownloadFolder()
            // A null stored path shows the not-set text instead.
            val folderText = currentPath ?: getString(R.string.not_set_)
            prefDownloadFolder?.summary =
                getString(R.string.download_folder_summary) + "\nCurrent: $folderText"
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            // The helper's state is saved alongside the fragment so a picker result can still be
            // matched after recreation.
            storageHelper.onSaveInstanceState(outState)
        }

        override fun onViewStateRestored(savedInstanceState: Bundle?) {
            super.onViewStateRestored(savedInstanceState)
            // Restoring happens only when a bundle exists, which means on recreation and not on a
            // fresh start.
            savedInstanceState?.let {
                storageHelper.onRestoreInstanceState(it)
            }
        }


    }
}
