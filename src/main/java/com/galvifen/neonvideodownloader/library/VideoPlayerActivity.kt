/*
 * Plays one video full screen with ExoPlayer. The URI and an optional start position come from the
 * launching intent's extras, and init builds the player, attaches it to the view and starts
 * playback. The system bars are hidden again on each focus change, and the player is stopped and
 * released when the activity is destroyed.
 */
package com.galvifen.neonvideodownloader.library

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.common.Constants
import com.galvifen.neonvideodownloader.pro.UpgradeHelper
import com.galvifen.neonvideodownloader.settings.SettingsManager

class VideoPlayerActivity : AppCompatActivity(), Player.Listener {

    private lateinit var exoPlayer: ExoPlayer

    private lateinit var settings: SettingsManager
    private lateinit var upgradeHelper: UpgradeHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        init()
    }

    //Initialize van applicatie
    private fun init() {
        settings = SettingsManager(this)
        upgradeHelper = UpgradeHelper(this)

        //Listeners
        findViewById<View>(R.id.back).setOnClickListener { finish() }

        val playerView = findViewById<StyledPlayerView>(R.id.playerView)
        val uri = intent.getStringExtra(Constants.EXTRA_VIDEO_URI)
        // Defaults to 0, so playback starts at the beginning when no position was sent.
        val seekPosition = intent.getLongExtra(Constants.EXTRA_SEEK_POSITION, 0)

        exoPlayer = ExoPlayer.Builder(this).build()
        playerView.player = exoPlayer

        val mediaItem: MediaItem = MediaItem.fromUri(uri!!)
        exoPlayer.addListener(this)
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        // The seek comes after prepare and before play, so playback begins at the requested
        // position.
        exoPlayer.seekTo(seekPosition)
        exoPlayer.play()
    }



    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs both when focus is gained and when it is lost, hiding the bars again after the user
        // has brought them back.
        hideSystemUI()
    }

    //Re-hide the system ui
    private fun hideSystemUI() {
        window.decorView.systemUiVisibility = (
                // Hide the nav bar and status bar
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun onDestroy() {
        super.onDestroy()
        exoPlayer.stop()
        exoPlayer.playWhenReady = false
        // Frees the player's resources; the player must not be used after this.
        exoPlayer.release()
    }
}
