// Stand-in for the PDF pager view (PDFViewPager). Not the real library: a ViewPager with one plain
// page per page of the PDF file (see PDFPagerAdapter); no PDF is rendered.
package es.voghdev.pdfviewpager.library

import android.content.Context
import androidx.viewpager.widget.ViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter

class PDFViewPager(context: Context, pdfPath: String) : ViewPager(context) {
    init {
        adapter = PDFPagerAdapter(context, pdfPath)
    }
}
