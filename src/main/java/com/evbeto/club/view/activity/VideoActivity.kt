package com.evbeto.club.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.evbeto.club.R
import kotlinx.android.synthetic.main.activity_video.*
import net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper

class VideoActivity : AppCompatActivity() {

    var mExoPlayerHelper: ExoPlayerHelper? = null
    var url: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        initViews()
        onClickViews()
    }

    private fun initViews() {
        // The "url" extra is handed straight to the player as its only video source.
        url = intent.getStringExtra("url")
        mExoPlayerHelper = ExoPlayerHelper.Builder(this, exoPlayerView)
            .addMuteButton(false, false)//IF TRUE ADDS MUTE BUTTON TO THE PLAYER
            .setUiControllersVisibility(true)//IF FALSE VIDEO WILL PLAY WITHOUT CONTROLLERS
            .setRepeatModeOn(false)//RESTART VIDEO AFTER COMPLETION
            .setAutoPlayOn(false)
            .setVideoUrls(url)
            .enableLiveStreamSupport()
            .addProgressBarWithColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setFullScreenBtnVisible()
            .setMuteBtnVisible()
            .createAndPrepare()
    }

    private fun onClickViews() {
        imgBack.setOnClickListener { onBackPressed() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player, its stream and its surface, with the screen.
        mExoPlayerHelper?.onActivityDestroy()
    }
}
