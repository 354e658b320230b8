/*
 * A hand-written binding for the list generator layout. bind wraps a root view, and each view
 * property is looked up once by id when the binding is made. Assigning fragment wires the roll,
 * copy, favorites and scroll-arrow clicks to that fragment's handlers.
 */
package databinding

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.Slider
import com.meldatro.apps.itempicker.R
import com.meldatro.apps.itempicker.ui.main.ListGeneratorFragment
import com.meldatro.apps.itempicker.ui.main.ScrollArrowView
import emptydata.EmptyDataRecyclerView

/**
 * The binding of fragment_list_generator, written by hand as no data-binding compiler runs here.
 * Setting [fragment] hands the buttons' clicks to it, as the layout variable would.
 */
class FragmentListGeneratorBinding private constructor(val root: View) {
    val scrollView: NestedScrollView = root.findViewById(R.id.scrollView)
    val scrollArrowView: ScrollArrowView = root.findViewById(R.id.scrollArrowView)
    val itemRecyclerView: EmptyDataRecyclerView = root.findViewById(R.id.itemRecyclerView)
    val resultRecyclerView: RecyclerView = root.findViewById(R.id.resultRecyclerView)
    val repetitionsButton: CheckBox = root.findViewById(R.id.repetitionsButton)
    val numberOfResultsSlider: Slider = root.findViewById(R.id.numberOfResultsSlider)
    val numberOfResultsText: TextView = root.findViewById(R.id.numberOfResultsText)
    val resultText: TextView = root.findViewById(R.id.resultText)

    /**
     * Each assignment replaces the earlier listeners. Assigning null leaves listeners that do
     * nothing, since each calls through value?.
     */
    var fragment: ListGeneratorFragment? = null
        set(value) {
            field = value
            // The listeners capture value rather than field, so they keep calling the fragment
            // passed in this assignment.
            root.findViewById<View>(R.id.rollButton).setOnClickListener { value?.onRollClicked(it) }
            root.findViewById<View>(R.id.copyButton).setOnClickListener { value?.copyResults(it) }
            root.findViewById<View>(R.id.favoritesButton).setOnClickListener { value?.onFavoritesClicked(it) }
            scrollArrowView.setOnClickListener { value?.scrollToTop() }
        }

    companion object {
        /**
         * JvmStatic makes bind a real static method, which BaseFragment finds with getMethod and
         * invokes with a null receiver.
         */
        @JvmStatic
        fun bind(view: View): FragmentListGeneratorBinding = FragmentListGeneratorBinding(view)
    }
}
