// Stand-in for the video player's view (ExoPlayer UI). Not the real library: a dark FrameLayout in
// which ExoPlayerHelper shows the video URL and play state as text; no video is rendered.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

class SimpleExoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        setBackgroundColor(Color.BLACK)
    }
}
