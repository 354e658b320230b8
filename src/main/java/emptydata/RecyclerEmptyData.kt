package emptydata

import androidx.annotation.DrawableRes

/** What an [EmptyDataRecyclerView] shows while its adapter has no item: a text on a background. */
class RecyclerEmptyData(val text: String) {
    @DrawableRes
    var backgroundResId: Int = 0
        private set

    fun setBackgroundRes(@DrawableRes resId: Int) {
        backgroundResId = resId
    }
}
