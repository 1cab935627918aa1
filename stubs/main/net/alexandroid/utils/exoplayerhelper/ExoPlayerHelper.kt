// Stand-in for the video player helper (ExoPlayerHelper). Not the real library: no video renderer;
// it keeps the URL(s) and the play/pause/released state and shows them as text inside the player view.
package net.alexandroid.utils.exoplayerhelper

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.exoplayer2.ui.SimpleExoPlayerView

class ExoPlayerHelper private constructor(context: Context, view: SimpleExoPlayerView, val videoUrls: List<String?>) {

    var isPlaying = false
        private set

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    }

    init {
        view.removeAllViews()
        view.addView(label, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        showState()
    }

    fun playerPause() {
        isPlaying = false
        showState()
    }

    /** Releases the player for good: playback stops. */
    fun onActivityDestroy() {
        isPlaying = false
        label.text = "Released"
    }

    private fun play() {
        isPlaying = true
        showState()
    }

    private fun showState() {
        label.text = (if (isPlaying) "Playing: " else "Paused: ") + videoUrls.joinToString("\n")
    }

    // The player controls (mute, progress bar, full screen, repeat, live stream) are not drawn by
    // this stand-in, so those options are accepted and change nothing.
    class Builder(private val context: Context, private val view: SimpleExoPlayerView) {
        private var autoPlay = false
        private var urls: List<String?> = emptyList()

        fun addMuteButton(isMuted: Boolean, isVisible: Boolean) = this
        fun setUiControllersVisibility(visible: Boolean) = this
        fun setRepeatModeOn(repeat: Boolean) = this
        fun setAutoPlayOn(autoPlay: Boolean) = apply { this.autoPlay = autoPlay }
        fun setVideoUrls(vararg urls: String?) = apply { this.urls = urls.toList() }
        fun enableLiveStreamSupport() = this
        fun addProgressBarWithColor(color: Int) = this
        fun setFullScreenBtnVisible() = this
        fun setMuteBtnVisible() = this

        fun createAndPrepare(): ExoPlayerHelper {
            val helper = ExoPlayerHelper(context, view, urls)
            if (autoPlay) helper.play()
            return helper
        }
    }
}
