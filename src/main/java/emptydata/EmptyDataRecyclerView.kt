/*
 * Draws a centred message, and swaps in a background, whenever the adapter holds no rows. An
 * observer on the current adapter calls showEmptyData on each full data change. showEmptyData sets
 * or clears the background and requests a redraw, and onDraw paints the text over the list.
 */
package emptydata

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that shows its [RecyclerEmptyData] text and background while its adapter is empty. */
class EmptyDataRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var emptyData: RecyclerEmptyData? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }
    private val observer = object : AdapterDataObserver() {
        // Only onChanged is handled, so item-level notifications alone do not refresh the empty
        // state.
        override fun onChanged() = showEmptyData()
    }

    private val isEmpty: Boolean
        get() = (adapter?.itemCount ?: 0) == 0

    override fun setAdapter(adapter: Adapter<*>?) {
        // Stops listening to the old adapter before replacing it, so only the current adapter
        // drives this view.
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        showEmptyData()
    }

    fun setRecyclerEmptyData(data: RecyclerEmptyData) {
        emptyData = data
        showEmptyData()
    }

    private fun showEmptyData() {
        // Nothing changes until setRecyclerEmptyData has been called.
        val data = emptyData ?: return
        if (isEmpty) setBackgroundResource(data.backgroundResId) else background = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = emptyData ?: return
        if (isEmpty) {
            // Ascent is negative, so this baseline centres the text vertically. With ascent -15
            // and descent 4 on a 200 px view, the baseline is (200+15-4)/2 = 105.5.
            canvas.drawText(data.text, width / 2f, (height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint)
        }
    }
}
