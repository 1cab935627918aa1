// Stand-in for the expandable layout (ExpandableLayout). Not the real library, no animation:
// expand() shows it, collapse() hides it (GONE), initLayout() lays it out again after rows change.
package com.github.aakira.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class ExpandableRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    fun expand() {
        visibility = VISIBLE
    }

    fun collapse() {
        visibility = GONE
    }

    fun initLayout() {
        requestLayout()
        invalidate()
    }
}
