/*
 * Drives the club's media screens under Robolectric: the gallery's chip menu and album grid, an
 * album's photo grid, the full-screen pager for images and videos with its download and share
 * buttons, and the single-video screen. The tests tap a view, read the intent it started with
 * nextStarted and, where the flow goes on, launch that same intent themselves, so screens are
 * chained by hand. Loads, downloads and shares finish asynchronously, so rows, toasts and dialogs
 * are awaited with waitUntil before they are checked.
 */
package com.evbeto.club

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evbeto.club.view.activity.FullScreenImageVideoActivity
import com.evbeto.club.view.activity.PhotoGalleyActivity
import com.evbeto.club.view.activity.PhotoListActivity
import com.evbeto.club.view.activity.VideoActivity
import com.evbeto.club.view.model.ImageModel
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MediaTest : ClubTest() {
    /**
     * Application context, used to build the viewer's intents and, in the share test, to reach the
     * application's shadow.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Turns each (type, name) pair into an ImageModel whose image is media(name) and passes the
     * list as the imageUrls extra, with position as the start page. For example, viewerPage(2, a,
     * b, c) opens on c. The list is wrapped in an ArrayList so that putExtra stores it as a
     * Serializable, which the viewer reads back with getSerializableExtra.
     */
    private fun viewerPage(position: Int, vararg items: Pair<String, String>) = launch(
        FullScreenImageVideoActivity::class.java,
        Intent(app, FullScreenImageVideoActivity::class.java).putExtra("position", position).putExtra(
            "imageUrls", ArrayList(items.map { (type, name) -> ImageModel().apply { this.type = type; image = media(name) } })
        )
    )

    /**
     * The same launch, but handing back the activity itself, for tests that never step the
     * lifecycle by hand.
     */
    private fun viewer(position: Int, vararg items: Pair<String, String>) = viewerPage(position, *items).get()

    @Test
    fun galleryChipsAlbumsPhotosOpenTheViewer() {
        val gallery = launch(PhotoGalleyActivity::class.java).get()
        val chips = gallery.findViewById<ChipGroup>(R.id.cgGalleryMenu)
        val albums = gallery.findViewById<RecyclerView>(R.id.rvActivitiesGallery)
        val notFound = gallery.findViewById<View>(R.id.txtDataNotFound)
        fun chip(i: Int) = chips.getChildAt(i) as Chip
        // The first chip's albums load on start, so the two album rows must be laid out before any
        // chip or row text is read.
        assertTrue(waitUntil { albums.childCount == 2 })
        assertEquals(listOf("Events", "Sports", "Archive"), (0..2).map { chip(it).text.toString() })
        assertTrue(chip(0).isChecked)
        assertEquals("Events", gallery.findViewById<TextView>(R.id.txtMenuName).text.toString())
        assertEquals(2, (albums.layoutManager as GridLayoutManager).spanCount)
        assertEquals("Annual Gala 2024", albums.getChildAt(0).findViewById<TextView>(R.id.txtTitle).text)
        // The count is shown as text, and "3" matches the three photos the album lists further on.
        assertEquals("3", albums.getChildAt(0).findViewById<TextView>(R.id.txtImageCount).text)
        assertEquals(View.GONE, notFound.visibility)

        // An empty album list shows "not found"; the tapped chip alone is checked.
        chip(2).performClick()
        // The Archive list is empty, so the adapter's item count, not the number of laid-out
        // children, proves that the grid was cleared.
        assertTrue(waitUntil { albums.adapter!!.itemCount == 0 && notFound.visibility == View.VISIBLE })
        assertTrue(chip(2).isChecked && !chip(0).isChecked)
        // Checking Events again reloads its two albums and hides the not-found text.
        chip(0).performClick()
        assertTrue(waitUntil { albums.childCount == 2 && notFound.visibility == View.GONE })

        // A tap only starts PhotoListActivity, so the test launches that very intent to carry the
        // album's extras across.
        albums.getChildAt(0).performClick()
        val album = nextStarted(gallery)!!
        assertEquals(PhotoListActivity::class.java.name, album.component!!.className)
        val list = launch(PhotoListActivity::class.java, album).get()
        val photos = list.findViewById<RecyclerView>(R.id.rvPhotos)
        assertTrue(waitUntil { photos.childCount == 3 })
        assertEquals("Annual Gala 2024", list.findViewById<TextView>(R.id.toolbarTitle).text)
        assertEquals(2, (photos.layoutManager as GridLayoutManager).spanCount)
        // The second photo opens the viewer at position 1 with the whole album, in album order,
        // rather than only the tapped photo.
        photos.getChildAt(1).performClick()
        val open = nextStarted(list)!!
        assertEquals(FullScreenImageVideoActivity::class.java.name, open.component!!.className)
        assertEquals(1, open.getIntExtra("position", -1))
        val shown = open.getSerializableExtra("imageUrls") as ArrayList<*>
        assertEquals(listOf("photo1.png", "photo2.png", "event.png").map { media(it) }, shown.map { (it as ImageModel).image })
    }

    @Test
    fun viewerPagesVideoHidesDownloadRowBackClosesAndPlayersAreReleased() {
        // Four pages that open on the third one, with the video on page 1.
        val page = viewerPage(2, "image" to "photo1.png", "video" to "clip.mp4", "image" to "photo2.png", "image" to "photo3.png")
        val viewer = page.get()
        val pager = viewer.findViewById<ViewPager>(R.id.vpFullImageVideo)
        val row = viewer.findViewById<View>(R.id.linDownload)
        assertEquals(4, pager.adapter!!.count)
        assertEquals(2, pager.currentItem)
        // The download row is hidden as soon as the video page is current, without waiting for
        // layout.
        pager.currentItem = 1
        assertEquals(View.GONE, row.visibility)
        // Waits until the pager holds three pages (the current page and one on each side), picks
        // the only page whose full image is hidden, which is the video page, and returns the
        // player view's first child, whose text the test reads as the player's state.
        fun player(): TextView {
            waitUntil { pager.childCount == 3 }
            val video = (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.findViewById<View>(R.id.imgFullImage).visibility == View.GONE }
            val player = video.findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
            assertEquals(View.VISIBLE, player.visibility)
            return player.getChildAt(0) as TextView
        }
        val playing = player()
        assertEquals("Playing: " + media("clip.mp4"), playing.text)
        pager.currentItem = 0
        assertEquals(View.VISIBLE, row.visibility)
        // Two pages away the video page is dropped, and its player released.
        pager.setCurrentItem(3, false)
        // setCurrentItem without smooth scrolling repopulates at once, so only pages 2 and 3
        // remain and the video page at 1 is gone.
        assertEquals(2, pager.childCount)
        assertEquals("Released", playing.text)
        // So is the player of a video page still there when the viewer closes.
        pager.setCurrentItem(1, false)
        // The video page is looked up afresh, because the reference read earlier belongs to the
        // page that was dropped.
        val again = player()
        assertEquals("Playing: " + media("clip.mp4"), again.text)
        viewer.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(viewer.isFinishing)
        // Back only finishes the activity, so pause, stop and destroy are stepped by hand to make
        // the release on destroy actually run.
        page.pause().stop().destroy()
        assertEquals("Released", again.text)
    }

    @Test
    fun downloadAndShareSaveTheShownImage() {
        // The viewer opens on the second image, so download and share must act on photo2.png and
        // not on the first page.
        val viewer = viewer(1, "image" to "photo1.png", "image" to "photo2.png")
        val bytes = javaClass.getResourceAsStream("/clubapi/media/photo2.png")!!.readBytes()
        viewer.findViewById<View>(R.id.btnDownload).performClick()
        // The download waits on the storage prompt; granting it lets the download start.
        answerStoragePrompt(viewer, grant = true)
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "Download Complete" })
        // The file is saved under EvbetoClub/Image with the media's own name and must match the
        // served bytes.
        assertArrayEquals(bytes, File(Environment.getExternalStorageDirectory(), "EvbetoClub/Image/photo2.png").readBytes())
        assertEquals(View.INVISIBLE, viewer.findViewById<View>(R.id.progressBar).visibility)

        viewer.findViewById<View>(R.id.btnShare).performClick()
        var chooser: Intent? = null
        // The chooser is started only after an asynchronous copy, so nextStarted is polled and the
        // first intent seen is kept.
        assertTrue(waitUntil { chooser = nextStarted(viewer); chooser != null })
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        assertEquals("Share Image", chooser!!.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is shared through a content URI of the app's provider that points into the
        // hidden .Share folder, and that copy must also match the served bytes.
        assertEquals("content://com.evbeto.club.provider/external/EvbetoClub/.Share/photo2.png", uri.toString())
        assertArrayEquals(bytes, File(Environment.getExternalStorageDirectory(), "EvbetoClub/.Share/photo2.png").readBytes())

        // Nothing takes the share: a toast instead.
        shadowOf(app).checkActivities(true)
        viewer.findViewById<View>(R.id.btnShare).performClick()
        assertTrue(waitUntil { ShadowToast.getTextOfLatestToast() == "No App Available" })
        // The refused chooser leaves no started intent behind.
        assertNull(nextStarted(viewer))
    }

    @Test
    fun failedDownloadAndShareShowTheErrorAndHideTheSpinner() {
        val viewer = viewer(0, "image" to "missing.png")
        val spinner = viewer.findViewById<View>(R.id.progressBar)
        // Reads the message of the latest dialog only while that dialog is showing, so a dismissed
        // dialog reads as null and each wait sees a fresh error.
        fun error(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        viewer.findViewById<View>(R.id.btnDownload).performClick()
        answerStoragePrompt(viewer, grant = true)
        assertTrue(waitUntil { error() != null })
        assertTrue(error()!!.startsWith("HTTP 404"))
        // On failure the spinner ends INVISIBLE, the same state as after a successful download.
        assertEquals(View.INVISIBLE, spinner.visibility)
        // The dismiss makes the share failure below raise its own dialog.
        ShadowDialog.getLatestDialog().dismiss()

        viewer.findViewById<View>(R.id.btnShare).performClick()
        assertTrue(waitUntil { error() != null })
        assertTrue(error()!!.startsWith("HTTP 404"))
        assertEquals(View.INVISIBLE, spinner.visibility)
        // A failed share starts no chooser.
        assertNull(nextStarted(viewer))
    }

    @Test
    fun videoScreenPreparesItsUrlWithoutPlayingAndReleasesItOnClose() {
        val url = media("clip.mp4")
        // The url extra is the screen's only input.
        val screen = launch(VideoActivity::class.java, Intent(app, VideoActivity::class.java).putExtra("url", url))
        val video = screen.get()
        // The helper holds just that URL and has prepared it without starting playback.
        assertEquals(listOf(url), video.mExoPlayerHelper!!.videoUrls)
        assertFalse(video.mExoPlayerHelper!!.isPlaying)
        video.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(video.isFinishing)
        // Back only finishes, so the lifecycle is stepped by hand to reach the destroy that
        // releases the player.
        screen.pause().stop().destroy()
        assertEquals("Released", (video.findViewById<SimpleExoPlayerView>(R.id.exoPlayerView).getChildAt(0) as TextView).text)
    }
}
