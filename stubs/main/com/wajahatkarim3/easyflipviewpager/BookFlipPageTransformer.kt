// Stand-in for the book-flip page transformer (EasyFlipViewPager). Not the real library: turns each
// page about its inner edge like a book leaf, and shrinks it by scaleAmountPercent when enabled.
package com.wajahatkarim3.easyflipviewpager

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class BookFlipPageTransformer : ViewPager.PageTransformer {
    var isEnableScale = false
    var scaleAmountPercent = 5f

    override fun transformPage(page: View, position: Float) {
        if (position < -1f || position > 1f) {
            page.alpha = 0f
            return
        }
        page.alpha = 1f
        page.pivotX = if (position < 0f) page.width.toFloat() else 0f
        page.pivotY = page.height / 2f
        page.rotationY = 90f * position
        val scale = if (isEnableScale) 1f - abs(position) * scaleAmountPercent / 100f else 1f
        page.scaleX = scale
        page.scaleY = scale
    }
}
