// Stand-in for the PDF pager adapter (PDFViewPager). Not the real library: the page count is read
// from the file (its "/Type /Page" objects, not "/Pages"); each page is a plain "Page n of N" text.
package es.voghdev.pdfviewpager.library.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import java.io.File

class PDFPagerAdapter(private val context: Context, pdfPath: String) : PagerAdapter() {

    private val pageCount: Int = countPages(File(pdfPath))

    private fun countPages(file: File): Int {
        if (!file.isFile) return 0
        val text = String(file.readBytes(), Charsets.ISO_8859_1)
        return Regex("/Type\\s*/Page(?![A-Za-z0-9])").findAll(text).count()
    }

    override fun getCount() = pageCount

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = TextView(context).apply {
            text = "Page ${position + 1} of $pageCount"
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.WHITE)
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    // Nothing is held open: the file is read once, when the adapter is made.
    fun close() {}
}
