/*
 * Displays a PDF taken from the "fileUrl" intent extra as a page-flipping pager, with the
 * "fileName" extra as the toolbar title and a current/total page counter. PrefsUtils keeps the
 * path and name of the last stored PDF across launches. initView clears the stored path when that
 * file is gone or the name differs, then calls downloadPDF with "download" or "view". downloadPDF
 * asks for write-storage permission through Dexter and builds the PDFViewPager only once it is
 * granted, downloading with FileLoader first if needed. manageViewPager must follow each pager
 * creation, and onDestroy closes the pager's adapter.
 */
package com.evbeto.club.view.activity

import android.Manifest
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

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
import com.evbeto.club.common.PrefsUtils
import com.evbeto.club.common.Utils
import com.wajahatkarim3.easyflipviewpager.BookFlipPageTransformer

import es.voghdev.pdfviewpager.library.PDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter

import kotlinx.android.synthetic.main.activity_evbeto_world_details.*

import java.io.File

class EvbetoWorldDetailsActivity : AppCompatActivity() {
    /**
     * Created at the start of initView; every later read of the stored path or name goes through
     * it.
     */
    lateinit var prefsUtils: PrefsUtils
    /**
     * Stays null until the permission callback builds the pager, so every use goes through safe
     * calls.
     */
    var vp: PDFViewPager? = null
    /**
     * Overwritten in initView by the intent extras, and becomes null if an extra is missing.
     */
    var fileUrl: String? = ""
    var fileName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evbeto_world_details)

        initView()
        onClickView()
    }

    private fun initView() {
        prefsUtils = PrefsUtils(this)

        toolbar.apply {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

            toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onBackPressed()
                }
            })
        }

        fileUrl = intent.getStringExtra("fileUrl")
        fileName = intent.getStringExtra("fileName")
        toolbarTitle.text = fileName

        // Reuse the stored PDF only if it still exists and belongs to this file
        if (!File(prefsUtils.getPDFPath()!!).exists()) {
            // For example, if the stored path points to a deleted file, it is cleared here and the
            // empty-path check below starts a fresh download.
            prefsUtils.setPDFPath("")
        }

        // The comparison ignores case, so "Guide.pdf" and "guide.pdf" count as the same file and
        // the stored path is kept.
        if (!prefsUtils.getPDFName().equals(fileName, true)) {
            prefsUtils.setPDFPath("")
        }

        if (prefsUtils.getPDFPath()!!.isEmpty()) {
            // The name is recorded before the download, so the next open with this name can reuse
            // the path that onLoad stores; fileName!! throws if the extra was absent.
            prefsUtils.setPDFName(fileName!!)

            toolbarPageNumber.text = "0/0"
            downloadPDF("download")
        } else {
            downloadPDF("view")

            // With the permission already granted the pager exists by now. Else, as on a download,
            // "0/0" stays until the permission callback builds it and sets the real count.
            toolbarPageNumber.text = if (vp == null) "0/0" else "1/" + vp?.adapter?.count.toString()
        }

        // vp is only assigned inside the permission callback, so until then the safe calls make
        // this do nothing. Both branches of downloadPDF call it again once the pager exists.
        manageViewPager()
    }

    /**
     * Adds the book-flip transformer and the page counter listener; does nothing while vp is null.
     */
    internal fun manageViewPager() {
        // Passes true to draw pages in reverse order, with the flip scaling pages by 10 percent.
        vp?.setPageTransformer(true, BookFlipPageTransformer().apply {
            isEnableScale = true
            scaleAmountPercent = 10f
        })

        vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // position is zero-based, so selecting position 2 of a 12-page file shows "3/12".
            override fun onPageSelected(position: Int) {
                toolbarPageNumber.text = (position + 1).toString() + "/" + vp?.adapter?.count.toString()
            }
        })
    }

    private fun onClickView() {

    }

    /**
     * "download" fetches the file first; any other value opens the already stored path.
     */
    private fun downloadPDF(type: String) {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport?) {
                    // If any permission is denied, nothing is built and the counter keeps "0/0".
                    if (multiplePermissionsReport!!.areAllPermissionsGranted()) {
                        if (type == "download") {
                            relLoading.setVisibility(View.VISIBLE)

                            // Downloads fileUrl into the EvbetoClub/PDF directory and delivers the
                            // result as a File.
                            FileLoader.with(this@EvbetoWorldDetailsActivity)
                                .load(fileUrl, true)
                                .fromDirectory("EvbetoClub/PDF", 4)
                                .asFile(object : FileRequestListener<File> {
                                    override fun onLoad(
                                        fileLoadRequest: FileLoadRequest,
                                        fileResponse: FileResponse<File>
                                    ) {
                                        var file = fileResponse.body
                                        // Storing the path lets a later open with the same name
                                        // take the "view" branch without downloading.
                                        prefsUtils.setPDFPath(file.toString())

                                        relLoading.setVisibility(View.INVISIBLE)
                                        // The pager is built from the path just stored, so it
                                        // shows the downloaded file.
                                        vp = PDFViewPager(this@EvbetoWorldDetailsActivity, File(prefsUtils.getPDFPath()!!).absolutePath)
                                        linPDF.addView(vp)

                                        // The total comes from the adapter's page count, so a
                                        // 12-page file shows "1/12".
                                        toolbarPageNumber.text = "1/" + vp?.adapter?.count.toString()
                                        manageViewPager()
                                    }

                                    // vp stays null and the stored path stays empty, so the next
                                    // open of this file tries the download again.
                                    override fun onError(fileLoadRequest: FileLoadRequest, t: Throwable) {
                                        relLoading.setVisibility(View.INVISIBLE)
                                        Utils().dialogDisplayAPIErrorMessage(this@EvbetoWorldDetailsActivity, t.message)
                                    }
                                })
                        } else {
                            // GONE also frees the loading overlay's layout space, since nothing is
                            // loading in this branch.
                            relLoading.setVisibility(View.GONE)
                            vp = PDFViewPager(this@EvbetoWorldDetailsActivity, File(prefsUtils.getPDFPath()!!).absolutePath)
                            linPDF.addView(vp)

                            toolbarPageNumber.text = "1/" + vp?.adapter?.count.toString()
                            manageViewPager()
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    list: List<PermissionRequest?>?,
                    permissionToken: PermissionToken?
                ) {

                    // Continues straight to the system permission dialog without showing a custom
                    // rationale.
                    permissionToken?.continuePermissionRequest()
                }
            }).check()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The nullable cast gives null when the pager was never built, so close is skipped in that
        // case.
        val adapter = vp?.adapter as PDFPagerAdapter?
        adapter?.close()
    }
}
