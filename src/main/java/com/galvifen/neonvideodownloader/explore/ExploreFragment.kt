/*
 * Runs an in-app browser screen that finds downloadable video formats on the page the user is
 * viewing and queues the chosen one for download. The WebView client records each visited page in
 * lastOpenedUrl and the shared preferences, and pulses the download button when a request looks
 * like a video. A tap, a pasted link or a context-menu link goes to analyzeDownload, which runs
 * YoutubeDL on a worker thread; checkForVideos fills downloadItem, and showResult returns to the
 * UI thread to offer a quality dialog. download then stores the item through the activity-scoped
 * view model and hands it to DownloadManager. Interstitial ads, an onboarding tip and a one-time
 * notice are shown only according to flags in SettingsManager.
 */
package com.galvifen.neonvideodownloader.explore

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baoyz.widget.PullRefreshLayout
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textfield.TextInputLayout
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.common.Constants
import com.galvifen.neonvideodownloader.database.DownloadItem
import com.galvifen.neonvideodownloader.database.DownloadsViewModel
import com.galvifen.neonvideodownloader.databinding.FragmentExploreBinding
import com.galvifen.neonvideodownloader.downloads.DownloadManager
import com.galvifen.neonvideodownloader.downloads.Status
import com.galvifen.neonvideodownloader.pro.UpgradeHelper
import com.galvifen.neonvideodownloader.settings.SettingsManager
import com.galvifen.neonvideodownloader.utils.AppUtils
import com.galvifen.neonvideodownloader.utils.UiUtils
import com.yausername.youtubedl_android.YoutubeDL
import com.yausername.youtubedl_android.YoutubeDLException
import com.yausername.youtubedl_android.mapper.VideoInfo
import java.net.URISyntaxException
import java.util.Locale

class ExploreFragment : Fragment(R.layout.fragment_explore) {

    /**
     * Set in onViewCreated before init runs, so every member below that reads views depends on
     * that order.
     */
    lateinit var binding: FragmentExploreBinding
    private lateinit var settings: SettingsManager
    private lateinit var upgradeHelper: UpgradeHelper
    private var webView: WebView? = null
    private lateinit var tilAddressBar: TextInputLayout
    private lateinit var etAddressBar: EditText
    private lateinit var imGo: ImageButton
    private lateinit var imBack: ImageButton
    private lateinit var imHome: ImageButton
    private lateinit var imMenu: ImageButton
    private lateinit var progressBar: LinearProgressIndicator
    /**
     * Bound to the main looper so the status messages posted from showStatus always run on the UI
     * thread.
     */
    private lateinit var handler: Handler
    private lateinit var preferences: SharedPreferences
    private lateinit var downloadFAB: FloatingActionButton
    /**
     * The page the WebView last reported, written on the UI thread by shouldInterceptRequest and
     * by loadHome; analyzeDownload(null) uses it as the link to analyze.
     */
    private var lastOpenedUrl: String? = null
    /**
     * Rebuilt by checkForVideos on the worker thread before showResult(true) runs, then read by
     * the quality dialog and by download.
     */
    private lateinit var downloadItem: DownloadItem
    private lateinit var downloadsViewModel: DownloadsViewModel
    /**
     * Holds an ad only after a successful load; it stays null for pro users or after a failed
     * load, and showAd then shows nothing.
     */
    private var interstitialAd: InterstitialAd? = null
    private lateinit var pullRefreshLayout: PullRefreshLayout
    /**
     * Keeps the runnable from the last showStatus(true) so that showStatus(false) can remove its
     * pending posts.
     */
    private var statusRunnable: Runnable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentExploreBinding.bind(view)
        init()
    }

    /**
     * Wires up all views and listeners, then loads a page, starts the download engine and loads an
     * ad. It is called once per view creation.
     */
    private fun init() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        settings = SettingsManager(requireContext())
        upgradeHelper = UpgradeHelper(requireContext())
        // The view model is scoped to the activity, so this fragment shares the same instance with
        // anything else that asks the activity's provider.
        downloadsViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(DownloadsViewModel::class.java)
        handler = Handler(Looper.getMainLooper())

        this.tilAddressBar = binding.addressBar
        // The address bar layout must contain an EditText, or this throws during init.
        this.etAddressBar = tilAddressBar.editText!!
        this.webView = binding.webView
        this.imGo = binding.go
        this.imBack = binding.back
        this.imHome = binding.home
        this.imMenu = binding.menu
        this.progressBar = binding.progressBar
        this.downloadFAB = binding.downloadFAB
        this.pullRefreshLayout = binding.pullRefreshLayout

        pullRefreshLayout.setOnRefreshListener {
            webView?.reload()
        }
        // A tap analyzes the page now open (a null link means lastOpenedUrl) and then tries to
        // show an interstitial ad.
        downloadFAB.setOnClickListener {
            analyzeDownload(null)
            showAd()
        }
        // A long press opens a dialog for pasting a link; returning true consumes the press so the
        // tap action does not also run.
        downloadFAB.setOnLongClickListener {
            val dialogPasteLink = DialogPasteLink()
            dialogPasteLink.setLinkAddedListener { link ->
                analyzeDownload(link)
            }
            dialogPasteLink.show(childFragmentManager, null)
            true
        }

        etAddressBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Switches the button icon with the same WEB_URL test that openURL uses, so the
                // icon predicts whether the text is loaded as a URL or sent to a search.
                if (Patterns.WEB_URL.matcher(s).matches()) {
                    imGo.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_go
                        )
                    )
                } else {
                    imGo.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_search
                        )
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Every editor action, not only Enter or Go, triggers go(); returning false lets the
        // default handling go on as well.
        etAddressBar.setOnEditorActionListener { _: TextView?, _: Int, _: KeyEvent? ->
            go()
            false
        }
        // The go button is shown only while the address bar has focus; closeKeyboard clears focus
        // and so hides it again.
        etAddressBar.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                imGo.visibility = View.VISIBLE
            } else {
                imGo.visibility = View.GONE
            }
        }
        imGo.setOnClickListener { go() }
        imBack.setOnClickListener {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
                etAddressBar.setText(webView?.url)
            }
        }
        imHome.setOnClickListener { loadHome() }
        imMenu.setOnClickListener { (activity as MainActivity).openNavDrawer() }


        // The WebView client and settings must be in place before loadHome starts the first load.
        setupWebView()
        loadHome()
        initializeYoutubeDL()
        loadAd()

        // The tip keeps appearing on each view creation until the user dismisses it once.
        if (!settings.isOnboarded)
            showTip()
    }

    /**
     * Only forwards to WebViewClient; setupWebView subclasses it and adds the behaviour.
     */
    open class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    private fun setupWebView() {
        val webViewClient: MyWebViewClient = object : MyWebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The bar is hidden only when the page reports full progress; it is shown again by
                // shouldOverrideUrlLoading or go().
                if (webView?.progress == 100) progressBar.visibility = View.GONE
                // With history to go back to, back and home replace the menu button; on the first
                // page only the menu is shown.
                if (view.canGoBack()) {
                    imBack.visibility = View.VISIBLE
                    imHome.visibility = View.VISIBLE
                    imMenu.visibility = View.GONE
                } else {
                    imBack.visibility = View.GONE
                    imHome.visibility = View.GONE
                    imMenu.visibility = View.VISIBLE
                }
                // Stops the pull-to-refresh spinner started by reload, whether or not the load
                // succeeded.
                pullRefreshLayout.setRefreshing(false)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView, request: WebResourceRequest
            ): Boolean {
                // Called for navigations the user or page starts, which is why the progress bar is
                // made visible here.
                val requestUrl = request.url.toString()
                Log.d(TAG, "REQUEST_URL: $requestUrl")
                progressBar.visibility = View.VISIBLE

                AppUtils.isYoutube(requestUrl, requireContext())
                // Non-web schemes are handed over to other apps
                if (requestUrl.isNotEmpty() && !requestUrl.startsWith(
                        "http://"
                    ) && !requestUrl.startsWith("https://")
                ) {
                    try {
                        val intent = Intent.parseUri(requestUrl, Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing the explicit component and selector leaves the system to
                        // resolve the intent by its action, data and the browsable category, so a
                        // link cannot name a particular activity.
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                    } catch (e: URISyntaxException) {
                        // A malformed intent: URI and a link that no installed app opens are dropped.
                        Log.w(TAG, "malformed link: $requestUrl", e)
                    } catch (e: ActivityNotFoundException) {
                        Log.w(TAG, "no app opens: $requestUrl", e)
                    }
                    // Returning true keeps the WebView from trying to load a scheme it cannot
                    // show.
                    return true
                }

                // http and https links are loaded by the WebView itself.
                return false
            }

            // WebView calls this for every resource request on a background thread, so UI work
            // below is posted to the UI thread. Returning null always lets the WebView fetch the
            // resource as usual.
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                val url = request.url.toString()

                // The MIME type is guessed from the URL's file extension only; for example a URL
                // ending in .mp4 maps to video/mp4, while a page path with no extension gives
                // null.
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(url)
                val mimeType: String? =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)

                if (mimeType != null) {
                    if (mimeType.startsWith("video/")) {
                        // Requests can still come after the fragment has left its activity.
                        val activity = activity ?: return null
                        if (!AppUtils.isYoutube(url, activity))
                            activity.runOnUiThread {
                                YoYo.with(Techniques.Pulse)
                                    .repeat(1)
                                    .duration(1000)
                                    .playOn(downloadFAB)
                            }
                    }
                } else {
                    // Requests with no known MIME type are taken as a sign that the page changed;
                    // webView.url must be read on the UI thread, hence the post.
                    activity?.runOnUiThread {
                        lastOpenedUrl = webView?.url
                        Log.d(TAG, "LAST_URL: $lastOpenedUrl")
                        // Text the user is typing in the address bar is left alone.
                        if (!etAddressBar.hasFocus()) etAddressBar.setText(lastOpenedUrl)
                        // The saved URL is what loadHome reopens on the next start.
                        preferences.edit().putString(Constants.SP_LAST_URL, lastOpenedUrl).apply()
                    }
                }

                return null
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The animated setProgress overload exists only from API 24; older versions set
                // the value directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) progressBar.setProgress(
                    newProgress,
                    true
                ) else progressBar.progress = newProgress
            }
        }
        webView?.webViewClient = webViewClient
        val webSettings = webView?.settings
        // JavaScript and DOM storage are switched on so script-driven pages and players work.
        webSettings?.javaScriptEnabled = true
        webSettings?.domStorageEnabled = true

        // Below Android 10 the setting has no effect, as neither branch applies.
        if (settings.darkenWebpages()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) // Android 13 (tiramisu) or above
                webSettings?.isAlgorithmicDarkeningAllowed = true
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) // Android 10 (Q) or above
                webSettings?.forceDark = WebSettings.FORCE_DARK_ON
        }

        // Tied to the view lifecycle, so the callback is removed when the view is destroyed. Back
        // walks WebView history while the fragment is visible and otherwise closes the activity.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (webView?.canGoBack() == true && isVisible) {
                        webView?.goBack()
                    } else {
                        requireActivity().finish()
                    }
                }
            }
        )
        // Links the activity receives are routed here, either to open as a page or to analyze for
        // download. The WebView is also registered so a long press builds the menu below.
        val mainActivity = requireActivity() as MainActivity
        mainActivity.setWebpageRequestedListener { webpageUrl -> openURL(webpageUrl) }
        mainActivity.setLinkAddedListener { link -> analyzeDownload(link) }

        /*****************************************************
         * CONTEXT MENU
         */
        registerForContextMenu(webView!!)
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)

        // SRC_ANCHOR_TYPE is a link whose extra holds its URL; other hit types add no items, so
        // the menu stays empty for them.
        val result: WebView.HitTestResult = webView!!.hitTestResult
        if (result.type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            menu.add(getString(R.string.copy_link)).setOnMenuItemClickListener {
                val extra = result.extra
                if (extra != null) {
                    UiUtils.copyToClipboard(requireActivity(), extra)
                } else {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.link_unavailable),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                true
            }
            // A link with no URL is ignored here, unlike the copy item, which shows a toast.
            menu.add(getString(R.string.download_video)).setOnMenuItemClickListener {
                val extra = result.extra
                if (extra != null) {
                    analyzeDownload(extra)
                }
                true
            }
        }
    }

    /**
     * Reopens the saved page, falling back to the homepage when nothing is saved. A saved URL
     * containing "google", such as a search results page, is also replaced by the homepage.
     */
    private fun loadHome() {
        val homepage: String = settings.homepage
        Log.d(TAG, "HOMEPAGE: $homepage")
        lastOpenedUrl = preferences.getString(
            Constants.SP_LAST_URL,
            homepage
        )
        if (lastOpenedUrl != null && !lastOpenedUrl!!.contains("google")) {
            webView?.loadUrl(lastOpenedUrl!!)
        } else {
            webView?.loadUrl(homepage)
        }
    }

    /**
     * YouTube links are ignored and nothing is shown. For other links the status bar is started on
     * the UI thread and getInfo runs on a new thread, because it blocks on the network.
     */
    private fun analyzeDownload(url: String?) {
        var link = url
        if (link == null) link = lastOpenedUrl!!
        if (!AppUtils.isYoutube(link, requireContext())) {
            showStatus(true)
            Thread {
                checkForVideos(
                    link
                )
            }.start()
        }
    }

    /**
     * On failure the user is told, and OK recreates the activity so init runs again.
     * updateDownloadEngine is called whether or not init succeeded.
     */
    private fun initializeYoutubeDL() {
        try {
            YoutubeDL.getInstance().init(requireActivity().application)
        } catch (e: YoutubeDLException) {
            Log.e(TAG, "failed to initialize download engine", e)
            MaterialAlertDialogBuilder(requireActivity()).setTitle(getString(R.string.an_error_has_occurred))
                .setMessage(getString(R.string.download_engine_init_failed_description))
                .setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int ->
                    requireActivity().recreate()
                }
                .show()
        }
        settings.updateDownloadEngine()
    }

    private fun go() {
        progressBar.visibility = View.VISIBLE
        openURL(etAddressBar.text.toString())
        closeKeyboard()
    }

    private fun openURL(url: String) {
        var url = url
        if (Patterns.WEB_URL.matcher(url).matches()) {
            if (url.contains("http://")) {
                url = url.replace("http://", "https://")
            } else if (!url.contains("https://")) {
                url = "https://$url"
            }
            webView?.loadUrl(url)
        } else {
            val googleSearchLink = "https://google.com/search?q="
            webView?.loadUrl(googleSearchLink + Uri.encode(url))
        }
    }

    /**
     * Clearing focus first also hides the go button through the focus listener.
     */
    private fun closeKeyboard() {
        etAddressBar.clearFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etAddressBar.windowToken, 0)
    }

    /**
     * Runs on the worker thread started by analyzeDownload. Any engine or interrupt error leaves
     * streamInfo null, which ends in the no-video dialog.
     */
    private fun checkForVideos(url: String?) {
        var streamInfo: VideoInfo? = null
        try {
            streamInfo = YoutubeDL.getInstance().getInfo(url!!)
        } catch (e: YoutubeDLException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        val resolutions: MutableList<String> = ArrayList()
        val directLinks: MutableList<String> = ArrayList()
        if (streamInfo == null) {
            showResult(false)
            return
        }
        val videos = streamInfo.formats
        // Formats whose name contains "hls" or "m3u8", in any case, are dropped; for example "22 -
        // 1280x720" is kept and "hls-720p" is not. resolutions and directLinks are filled
        // together, so an index in one matches the other.
        for (video in videos!!) {
            val resolution = video.format
            val directLink = video.url!!
            if (resolution != null && !resolution.lowercase(Locale.getDefault())
                    .contains("hls") && !resolution.lowercase(
                    Locale.getDefault()
                ).contains("m3u8")
            ) {
                resolutions.add(resolution)
                directLinks.add(directLink)
            }
        }
        downloadItem = DownloadItem()
        downloadItem.thumbURL = streamInfo.thumbnail
        // Removes the word "files" and turns each non-word character that is followed by
        // whitespace into an underscore; "A: B files" becomes "A_B ".
        downloadItem.title = streamInfo.title!!.replace("files", "")
            .replace("\\W\\s".toRegex(), "_")
        downloadItem.url = url
        downloadItem.resolutions = resolutions
        downloadItem.directLinks = directLinks
        showResult(true)
    }

    /**
     * Callers on the worker thread reach the UI through runOnUiThread. When found is true,
     * downloadItem must already be set. Once the fragment has left its activity, nothing is shown.
     */
    private fun showResult(found: Boolean) {
        activity?.runOnUiThread {
            if (found) {
                // The listener runs after the user picks a format; without notification permission
                // on API 33 and above, the download waits for the permission result.
                val dialogChooseQuality = DialogChooseQuality(downloadItem)
                dialogChooseQuality.setOnQualitySelectedListener { chosenDownloadURL, videoTitle ->
                    val areNotificationsEnabled = PermissionX.areNotificationsEnabled(requireContext())
                    if (areNotificationsEnabled) {
                        download(chosenDownloadURL, videoTitle)
                    } else {
                        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that,
                        // the download starts without its notifications.
                        if (Build.VERSION.SDK_INT >= 33) {
                            requestNotificationPermission(chosenDownloadURL, videoTitle)
                        } else {
                            download(chosenDownloadURL, videoTitle)
                        }
                    }
                }
                dialogChooseQuality.show(childFragmentManager, null)
            } else {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(getString(R.string.no_video_detected))
                    .setMessage(getString(R.string.copy_paste_download_tip))
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
            // Runs for both outcomes, so the status bar is always hidden and the download button
            // returned once analysis ends.
            showStatus(false)
        }
    }

    /**
     * Shows up to five progress messages, each after a random wait of 0 to 7 seconds; after the
     * fifth the runnable posts nothing more, so the last message stays until hidden.
     */
    private fun showStatus(show: Boolean) {
        val statusInfo = arrayOf(
            getString(R.string.analyzing_url),
            getString(R.string.requesting_information),
            getString(R.string.getting_response),
            getString(R.string.detecting_formats),
            getString(R.string.building_list)
        )
        val runnable: Runnable = object : Runnable {
            var index = 0
            override fun run() {
                if (index < statusInfo.size) {
                    binding.status.animateText(statusInfo[index] + "...")
                    index++
                    handler.postDelayed(this, (Math.random() * 7 * 1000).toLong())
                } else {
                    index = 0 //start over again
                }
            }
        }
        if (show) {
            downloadFAB.hide()
            binding.statusBar.visibility = View.VISIBLE
            // The first message is shown at once; the posted runnable then shows it again and
            // schedules the rest.
            binding.status.animateText(statusInfo[0])
            statusRunnable = runnable
            handler.post(runnable)
        } else {
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            binding.statusBar.visibility = View.INVISIBLE
            statusRunnable?.let { handler.removeCallbacks(it) }
            downloadFAB.show()
        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    private val isStorageAvailable: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * The id comes from the current time in milliseconds, so two downloads started in the same
     * millisecond would share one id. The item is inserted first, and addedListener writes it
     * again through update once the manager reports it added.
     */
    private fun download(chosenDownloadURL: String, videoTitle: String) {
        downloadItem.id = System.currentTimeMillis()
        downloadItem.selectedLink = chosenDownloadURL
        downloadItem.status = Status.QUEUED
        downloadItem.title = videoTitle
        downloadsViewModel.insert(downloadItem)
        val downloadManager = DownloadManager(requireContext())
        downloadManager.addedListener = { downloadsViewModel.update(downloadItem) }
        downloadManager.download(downloadItem)
    }

    /**
     * Pro users never load an ad. Within this fragment it is loaded only from init, once per view
     * creation.
     */
    private fun loadAd() {
        if (!settings.isProActive) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                requireContext(), getString(R.string.ad_after_queue), adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        interstitialAd = null
                    }

                    override fun onAdLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                    }
                })
        }
    }

    /**
     * If no ad has loaded, nothing is shown and no upgrade notice follows; the notice appears only
     * after the user closes an ad.
     */
    private fun showAd() {
        if (!settings.isProActive) {
            interstitialAd?.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        upgradeHelper.showUpgradeNotice(getString(R.string.an_ad_less_experience))
                    }
                }
            interstitialAd?.show(requireActivity())
        }
    }

    /**
     * The onboarding flag is set on dismissal, whether the user tapped or the tip was closed
     * another way.
     */
    private fun showTip() {
        TapTargetView.showFor(
            requireActivity(), TapTarget.forView(
                binding.downloadFAB,
                getString(R.string.paste_link), getString(R.string.download_from_link_tip)
            )
                .transparentTarget(true), object : TapTargetView.Listener() {
                override fun onTargetDismissed(view: TapTargetView, userInitiated: Boolean) {
                    super.onTargetDismissed(view, userInitiated)
                    settings.setOnboarded()
                }
            })
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of the two buttons, and both mark
     * the notice as shown; the terms button also opens the terms page in this WebView.
     */
    private fun showNotice() {
        if (!settings.isNoticeShown)
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.notice)
                .setMessage(getString(R.string.copyright_notice))
                .setPositiveButton(R.string.ok) { _: DialogInterface?, _: Int -> settings.setNoticeShown() }
                .setNegativeButton(R.string.terms_of_service) { _: DialogInterface?, _: Int ->
                    openURL(getString(R.string.terms_url))
                    settings.setNoticeShown()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * A rationale dialog is shown when the system allows one. The download starts only if the
     * permission is granted; on denial the chosen format is dropped.
     */
    private fun requestNotificationPermission(chosenDownloadURL: String, videoTitle: String) {
        PermissionX.init(this)
            .permissions(Manifest.permission.POST_NOTIFICATIONS)
            .onExplainRequestReason { scope: ExplainScope, deniedList: List<String> ->
                scope.showRequestReasonDialog(
                    deniedList, getString(R.string.notification_permission_reason),
                    getString(R.string.yes), getString(R.string.no)
                )
            }
            .request { allGranted: Boolean, _: List<String?>?, _: List<String?>? ->
                if (allGranted) {
                    download(chosenDownloadURL, videoTitle)
                }
            }
    }

    /**
     * The saved or home page is loaded only when no page is open, so a restart keeps the page shown.
     */
    override fun onStart() {
        super.onStart()
        if (webView?.url == null) loadHome()
        showNotice()
    }

    override fun onResume() {
        super.onResume()
        // Passes the fragment's pause and resume to the WebView so page activity stops while the
        // screen is in the background.
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    companion object {
        const val TAG = "ExploreFragment"

        @JvmStatic
        fun newInstance(): ExploreFragment {
            val args = Bundle()
            val fragment = ExploreFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
