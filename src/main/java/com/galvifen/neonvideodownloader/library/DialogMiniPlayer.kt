/*
 * Plays a video, given by URI in the fragment arguments, inside a bottom sheet using ExoPlayer.
 * onCreateDialog builds the sheet and calls init, which creates the player, attaches it to the
 * view, loads the single media item and starts playback right away. The full-screen button hands
 * the URI and the current position to VideoPlayerActivity and closes the sheet. onDestroy stops
 * and releases the player.
 */
package com.galvifen.neonvideodownloader.library

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galvifen.neonvideodownloader.common.Constants
import com.galvifen.neonvideodownloader.databinding.DialogMiniplayerBinding
import com.galvifen.neonvideodownloader.pro.UpgradeHelper
import com.galvifen.neonvideodownloader.settings.SettingsManager

class DialogMiniPlayer : BottomSheetDialogFragment(), Player.Listener {
    private lateinit var binding: DialogMiniplayerBinding
    private lateinit var dialog: BottomSheetDialog
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var upgradeHelper: UpgradeHelper
    private lateinit var settings: SettingsManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogMiniplayerBinding.inflate(layoutInflater)
        dialog = BottomSheetDialog(requireActivity())
        dialog.setContentView(binding.root)
        init()
        return dialog
    }

    private fun init() {
        settings = SettingsManager(requireContext())
        upgradeHelper = UpgradeHelper(requireContext())
        // The caller must put EXTRA_VIDEO_URI in the arguments; otherwise this throws.
        val videoUri = arguments!!.getString(Constants.EXTRA_VIDEO_URI)
        exoPlayer = ExoPlayer.Builder(requireActivity()).build()
        binding.playerView.player = exoPlayer
        val mediaItem = MediaItem.fromUri(videoUri!!)
        exoPlayer.addListener(this)
        exoPlayer.setMediaItem(mediaItem)

        // prepare starts loading the media, and play makes playback begin as soon as it is ready.
        exoPlayer.prepare()
        exoPlayer.play()
        // Continue playback in the full-screen player from the current position
        binding.fullscreen.setOnClickListener {
            val intent = Intent(activity, VideoPlayerActivity::class.java)
            intent.putExtra(Constants.EXTRA_VIDEO_URI, videoUri)
            // The position is in milliseconds, so the activity can resume exactly where the mini
            // player was.
            intent.putExtra(Constants.EXTRA_SEEK_POSITION, exoPlayer.currentPosition)
            startActivity(intent)
            dialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release the player can't be used again, which works here because init builds a new
        // player each time the dialog is created.
        exoPlayer.stop()
        exoPlayer.playWhenReady = false
        exoPlayer.release()
    }
}
