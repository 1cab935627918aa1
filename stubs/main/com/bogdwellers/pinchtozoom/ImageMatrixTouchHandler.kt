// Stand-in for the pinch-to-zoom touch handler (PinchToZoom). Not the real library: a pinch on the
// ImageView scales its image matrix (scale type MATRIX) about the fingers, between 1x and 4x.
package com.bogdwellers.pinchtozoom

import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

class ImageMatrixTouchHandler(context: Context) : View.OnTouchListener {
    private var imageView: ImageView? = null
    private var zoom = 1f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val view = imageView ?: return false
            val factor = (zoom * detector.scaleFactor).coerceIn(1f, 4f) / zoom
            zoom *= factor
            val matrix = Matrix(view.imageMatrix)
            matrix.postScale(factor, factor, detector.focusX, detector.focusY)
            view.imageMatrix = matrix
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val view = v as? ImageView ?: return false
        if (view.scaleType != ImageView.ScaleType.MATRIX) {
            val start = Matrix(view.imageMatrix)
            view.scaleType = ImageView.ScaleType.MATRIX
            view.imageMatrix = start
        }
        imageView = view
        // While two fingers are down the pager must not take the gesture as a swipe.
        view.parent?.requestDisallowInterceptTouchEvent(event.pointerCount > 1)
        detector.onTouchEvent(event)
        return true
    }
}
