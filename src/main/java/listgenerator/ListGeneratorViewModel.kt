/*
 * Holds the observable result count for the list generator and copies a new list into an adapter's
 * backing list.
 */
package listgenerator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meldatro.apps.itempicker.data.PlayerData

class ListGeneratorViewModel : ViewModel() {
    private val count = MutableLiveData<Int>()
    val playerCount: LiveData<Int> = count

    fun updatePlayerCount(count: Int) {
        // Setting value directly must happen on the main thread.
        this.count.value = count
    }

    /** Replaces the contents of [items] (an adapter's list) with [list]. */
    fun updateItems(items: MutableList<PlayerData>, list: List<PlayerData>) {
        items.clear()
        items.addAll(list)
    }
}
