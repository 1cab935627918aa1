/*
 * Shows a list of images and videos full screen in a swipeable pager, starting at a page index
 * passed in the launching intent, and lets the user save or share the current image. The activity
 * reads the list and start index from intent extras, hands the list to a nested pager adapter, and
 * hides the download row whenever a video page is current. Download and share both ask for the
 * write-storage permission, then fetch the current item's URL into a directory. Share then hands
 * the fetched file to a send chooser through a file provider URI. Each video page builds its own
 * player when the adapter creates it.
 */
package com.evbeto.club.view.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.krishna.fileloader.FileLoader
import com.krishna.fileloader.listener.FileRequestListener
import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest
import com.evbeto.club.R
import com.evbeto.club.common.Utils
import com.evbeto.club.view.model.ImageModel
import java.io.File
import kotlinx.android.synthetic.main.activity_full_screen_image_video.*
import net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper

class FullScreenImageVideoActivity : AppCompatActivity() {

    /**
     * Starts empty and is replaced in initViews by the list from the intent, which both the
     * adapter and the download and share handlers then index by pager position.
     */
    var imageList= arrayListOf<ImageModel>()
    /**
     * Nullable only by declaration; initViews always assigns it from the intent, with 0 when the
     * extra is absent.
     */
    var position: Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature must be requested before setContentView adds content, or Android
        // throws, so this call has to stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_full_screen_image_video)

        // Runs after setContentView because the synthetic view properties it uses resolve against
        // the inflated layout.
        initViews()
    }

    private fun initViews() {
        // The launching intent must carry this extra as a serializable list; if it is missing, the
        // cast of null to a non-null list throws.
        imageList = intent.getSerializableExtra("imageUrls") as ArrayList<ImageModel>
        position = intent.getIntExtra("position", 0)
        vpFullImageVideo.adapter =
            ViewPagerAdapter(this, imageList)
        // ViewPager clamps the index to the page range, so with 3 items a position of 5 opens page
        // 2, and the check below reads that clamped page.
        vpFullImageVideo.currentItem = position!!
        // onPageSelected does not fire for the start page, so a video there hides the row here.
        if (imageList.getOrNull(vpFullImageVideo.currentItem)?.type == "video") linDownload.visibility = View.GONE

        imgBack.setOnClickListener {
            onBackPressed()
        }

        btnDownload.setOnClickListener {
            downloadImage()
        }

        btnShare.setOnClickListener {
            shareImage()
        }

        vpFullImageVideo.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
               // Only an exact "video" type hides the row; any other value, including null, counts
               // as an image and shows it.
               if(imageList[position].type=="video"){
                   linDownload.visibility=View.GONE
               }else{
                   linDownload.visibility=View.VISIBLE

               }
            }
        })
    }

    private fun downloadImage() {
        // Requests the storage permission first; only after every requested permission is granted
        // does the download start.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // If the permission is denied, nothing happens: no progress bar and no
                    // message.
                    if (report?.areAllPermissionsGranted()!!) {
                        progressBar.visibility = View.VISIBLE
                        // The item is read when the permission result arrives, so it is whichever
                        // page is current at that moment, not when the button was pressed.
                        val requestBuilder = FileLoader.with(this@FullScreenImageVideoActivity)
                            .load(imageList[vpFullImageVideo.currentItem].image, true)
                        requestBuilder
                            .fromDirectory("EvbetoClub/Image", 4)
                            .asFile(object : FileRequestListener<File?> {
                                override fun onLoad(
                                    request: FileLoadRequest,
                                    response: FileResponse<File?>,
                                ) {
                                    // Both the success and the error callbacks hide the progress
                                    // bar, so it never stays visible after a finished request.
                                    progressBar.visibility = View.INVISIBLE
                                    Toast.makeText(
                                        applicationContext,
                                        "Download Complete",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                                override fun onError(request: FileLoadRequest, t: Throwable) {
                                    progressBar.visibility = View.INVISIBLE
                                    // The throwable's message can be null and is passed through as
                                    // is to the shared error dialog.
                                    Utils().dialogDisplayAPIErrorMessage(this@FullScreenImageVideoActivity, t.message)
                                }
                            })
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?,
                ) {
                    // Lets the request go on to the system dialog without showing an explanation
                    // of its own.
                    token?.continuePermissionRequest()
                }
            })
            .check()
    }

    private fun shareImage() {
        // Follows the same permission and fetch sequence as downloadImage, but saves into a
        // separate directory and opens the share chooser once the file arrives.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted()!!) {
                        progressBar.visibility = View.VISIBLE
                        val requestBuilder = FileLoader.with(this@FullScreenImageVideoActivity)
                            .load(imageList[vpFullImageVideo.currentItem].image, true)
                        requestBuilder
                            .fromDirectory("EvbetoClub/.Share", 4)
                            .asFile(object : FileRequestListener<File?> {
                                override fun onLoad(
                                    request: FileLoadRequest,
                                    response: FileResponse<File?>,
                                ) {
                                    val loadedFile = response.body
                                    progressBar.visibility = View.INVISIBLE

                                    // Calls the overload that takes a File, not this method again;
                                    // the response body is assumed non-null here.
                                    shareImage(loadedFile!!)
                                }

                                override fun onError(request: FileLoadRequest, t: Throwable) {
                                    progressBar.visibility = View.INVISIBLE
                                    Utils().dialogDisplayAPIErrorMessage(this@FullScreenImageVideoActivity, t.message)
                                }
                            })
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>?,
                    token: PermissionToken?,
                ) {
                    token?.continuePermissionRequest()
                }
            })
            .check()
    }

    override fun onDestroy() {
        // Taking the adapter away destroys every page, which releases their video players.
        vpFullImageVideo.adapter = null
        super.onDestroy()
    }

    /**
     * Turns a fetched file into a content URI and offers it to other apps through a system
     * chooser.
     */
    fun shareImage(file: File) {
        // FileProvider throws IllegalArgumentException if this authority does not match a declared
        // provider or if the file lies outside that provider's configured paths.
        val uri = FileProvider.getUriForFile(this, "com.evbeto.club.provider", file)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            // Wrapping the intent in a chooser makes the user pick a target each time; the catch
            // covers the case where no app can receive the intent.
            startActivity(Intent.createChooser(intent, "Share Image"))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                this@FullScreenImageVideoActivity,
                "No App Available",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A nested class rather than an inner one, so it holds no implicit reference to the activity
     * and only uses the context and list it is given.
     */
    class ViewPagerAdapter(
        val context: Context,
        val imageList: ArrayList<ImageModel>,
    ) : PagerAdapter() {
        override fun getCount(): Int {
            return imageList.size
        }

        /**
         * Each page's key is its own root view, the same object instantiateItem returns.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Builds one page, either a video player or a zoomable image depending on the item's type,
         * and adds it to the pager.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without attaching to the container, because the view is added explicitly
            // further down.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_full_image_video, container, false)
            val imgFullImage: ImageView = view.findViewById(R.id.imgFullImage)

            val model=imageList[position]
            // A video page shows the player view and hides the image view; the image branch below
            // does the reverse, so each page shows exactly one of them.
            if(model.type=="video") {
                view.findViewById<com.google.android.exoplayer2.ui.SimpleExoPlayerView>(R.id.exoPlayerView).visibility=View.VISIBLE
                view.findViewById<AppCompatImageView>(R.id.imgFullImage).visibility=View.GONE
                // The page keeps its player as its tag, so destroyItem can release it.
                view.tag = ExoPlayerHelper.Builder(context,
                    view.findViewById(R.id.exoPlayerView))
                    .addMuteButton(false, false)
                    .setUiControllersVisibility(true)
                    .setRepeatModeOn(false)
                    .setAutoPlayOn(true)
                    .setVideoUrls(model.image)
                    .enableLiveStreamSupport()
                    .addProgressBarWithColor(ContextCompat.getColor(context, R.color.colorAccent))
                    .setFullScreenBtnVisible()
                    .setMuteBtnVisible()
                    .createAndPrepare()
            }else {
                view.findViewById<com.google.android.exoplayer2.ui.SimpleExoPlayerView>(R.id.exoPlayerView).visibility=View.GONE
                view.findViewById<AppCompatImageView>(R.id.imgFullImage).visibility=View.VISIBLE
                // Only the image URL is trimmed before loading; the video branch passes it
                // untrimmed.
                Utils().loadImageFromUrl(context, model.image?.trim(), imgFullImage)
                // Attaches pinch-to-zoom handling to the image, which is set only on image pages.
                imgFullImage.setOnTouchListener(ImageMatrixTouchHandler(view.context))
            }
            container.addView(view)
            // Returning the added view gives isViewFromObject and destroyItem the same object to
            // match and remove.
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same view that instantiateItem added and returned as this page's key,
            // and releases its video player, if it has one.
            container.removeView(`object` as View)
            (`object`.tag as ExoPlayerHelper?)?.onActivityDestroy()
        }
    }

}
