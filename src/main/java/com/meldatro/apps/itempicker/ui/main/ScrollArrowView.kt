package com.meldatro.apps.itempicker.ui.main

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The arrow that takes the main screen back to its top; shown once the screen is scrolled down. */
class ScrollArrowView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, the same values as visibility.
     */
    fun setVisibleArrow(visibility: Int) {
        this.visibility = visibility
    }
}
