/*
 * Drives the list generator screen end to end under Robolectric. Each test builds MainActivity,
 * takes its one ListGeneratorFragment and waits until the list has loaded. It then works the
 * slider, checkbox and buttons and reads the bound views. Preferences, the clipboard and the Room
 * history are read back to check what the fragment saved. Loading and saving are not immediate, so
 * waitFor polls a condition while draining the main looper, for up to five seconds. Saved
 * preferences carry over between start calls within a test, which lets tests check restoring.
 */
package com.meldatro.apps.itempicker.ui.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.core.type.TypeReference
import com.meldatro.apps.itempicker.R
import com.meldatro.apps.itempicker.data.CalculationData
import com.meldatro.apps.itempicker.data.PlayerData
import com.meldatro.apps.itempicker.room.database.DatabaseManager
import com.meldatro.apps.itempicker.ui.favorites.FavoritesActivity
import common.utils.JsonUtils
import common.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ListGeneratorFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The localized names of the default list, in the order the tests expect to see them.
     */
    private val defaultTexts = listOf("Apple", "Banana", "Grape", "Orange", "Lime", "Blueberry")

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            // Idling the main looper runs posted work, such as results handed back from background
            // loads.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Fails the test if the condition is still false at the deadline.
        assertTrue(condition())
    }

    /**
     * By default the fragment counts as ready once itemList is non-empty; tests that expect an
     * empty list pass their own check.
     */
    private fun start(loaded: (ListGeneratorFragment) -> Boolean = { it.itemList.isNotEmpty() }): ListGeneratorFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() also asserts that MainActivity added exactly one fragment.
        val fragment = activity.supportFragmentManager.fragments.single() as ListGeneratorFragment
        waitFor { loaded(fragment) }
        return fragment
    }

    /**
     * Writes the list that the fragment and FavoritesActivity read from preferences; each item has
     * only a name.
     */
    private fun savePlayers(vararg names: String) = Utils.setPrefString(app, "DEFAULT_GAME_PLAYER_JSON",
        JsonUtils.getInstance()!!.toJson(names.map { PlayerData().apply { name = it } }))

    private fun shownNames(list: RecyclerView): List<String> {
        // Views are not laid out here on their own. Measuring at width 1000 with unbounded height,
        // then laying out, gives every item a child, so childCount equals the item count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 1000, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.itemNameText).text.toString() }
    }

    private fun click(fragment: ListGeneratorFragment, id: Int) = fragment.requireView().findViewById<View>(id).performClick()

    private fun roll(fragment: ListGeneratorFragment): List<String> {
        click(fragment, R.id.rollButton)
        // Results are read back from resultText, split on ", ".
        return fragment.getBinding()!!.resultText.text.split(", ")
    }

    @Test
    fun startShowsTheDefaultItemsAndTheSavedCount() {
        val binding = start().getBinding()!!
        val names = shownNames(binding.itemRecyclerView)
        println("Items: " + names.joinToString(", "))
        println(binding.numberOfResultsText.text)
        // The slider's maximum follows the item count, and the count starts at 1.
        assertEquals(defaultTexts, names)
        assertEquals(6f, binding.numberOfResultsSlider.valueTo)
        assertEquals("Count : 1", binding.numberOfResultsText.text.toString())
    }

    @Test
    fun savedListAndACountAboveItsSizeStartAtCountOne() {
        savePlayers("Tea", "Coffee")
        // A saved count of 5 exceeds the two saved items, so the fragment is expected to fall back
        // to 1.
        Utils.setPrefInt(app, "LIST_NUMBER_OF_RESULTS_VALUE", 5)
        val binding = start().getBinding()!!
        assertEquals(listOf("Tea", "Coffee"), shownNames(binding.itemRecyclerView))
        assertEquals(2f, binding.numberOfResultsSlider.valueTo)
        assertEquals("Count : 1", binding.numberOfResultsText.text.toString())

        savePlayers("Tea")
        val slider = start().getBinding()!!.numberOfResultsSlider
        // Slider checks its range and value when it draws, so this draw fails the test if the
        // one-item setup left them invalid.
        slider.draw(Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)))
        assertEquals(1f, slider.valueTo)
    }

    @Test
    fun sliderAndRepetitionsAreSavedAndRestored() {
        val binding = start().getBinding()!!
        // Setting value runs the change listener, which updates the text and stores the count.
        binding.numberOfResultsSlider.value = 3f
        assertEquals("Count : 3", binding.numberOfResultsText.text.toString())
        binding.repetitionsButton.performClick()

        // A second start builds a new activity and fragment that can only know what the first one
        // saved.
        val restored = start().getBinding()!!
        assertTrue(restored.repetitionsButton.isChecked)
        assertEquals(3f, restored.numberOfResultsSlider.value)
        assertEquals("Count : 3", restored.numberOfResultsText.text.toString())
    }

    @Test
    fun rollDrawsDistinctItemsAndSavesEachDrawInTheHistory() {
        val fragment = start()
        val binding = fragment.getBinding()!!
        binding.numberOfResultsSlider.value = 3f
        // Busy background threads let a second roll come before the first one is saved.
        val hold = CountDownLatch(1)
        // Parks at least two Default-dispatcher threads on the latch, so background saves wait
        // until countDown.
        repeat(Runtime.getRuntime().availableProcessors().coerceAtLeast(2)) { CoroutineScope(Dispatchers.Default).launch { hold.await() } }
        val results = roll(fragment)
        // Without repetitions, the three draws must be three different items.
        assertEquals(3, results.toSet().size)
        assertTrue(defaultTexts.containsAll(results))
        // The result list shows one row per draw.
        assertEquals(3, binding.resultRecyclerView.adapter!!.itemCount)
        binding.numberOfResultsSlider.value = 1f
        val next = roll(fragment)
        // Releases the parked threads so both queued saves can run.
        hold.countDown()

        // The database is a singleton that other tests' rolls write to as well: find this roll's row.
        val db = DatabaseManager.getInstance(app)!!.openHelper.readableDatabase
        fun savedDraws() = db.query("SELECT resultJson FROM result_history").use { row ->
            generateSequence { if (row.moveToNext()) row.getString(0) else null }.toList()
        }.map { JsonUtils.getInstance()!!.fromJson(it, object : TypeReference<CalculationData>() {})!! }
        // The history table is shared, so both rolls are found by their result lists rather than
        // by counting rows.
        waitFor { savedDraws().map { it.results }.containsAll(listOf(results, next)) }
        // The saved row records the whole six-item list, not just the three draws.
        assertEquals(6, savedDraws().single { it.results == results }.itemList.size)
    }

    @Test
    fun rollWithRepetitionsMayDrawAnItemTwice() {
        val fragment = start()
        // Drawing 6 from 6 items without repetitions gives a permutation, so each roll must hold 6
        // distinct names.
        fragment.getBinding()!!.numberOfResultsSlider.value = 6f
        repeat(20) { assertEquals(6, roll(fragment).toSet().size) }
        fragment.getBinding()!!.repetitionsButton.isChecked = true
        // With repetitions, one roll of 6 from 6 is all distinct with chance 720/46656, about
        // 0.015. Fifty such rolls in a row are therefore practically impossible.
        assertTrue((1..50).any { roll(fragment).toSet().size < 6 })
    }

    @Test
    fun copyPutsTheResultOnTheClipboardOnlyAfterARoll() {
        val fragment = start()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Before any roll there is nothing to copy: no clip is set and no toast appears.
        click(fragment, R.id.copyButton)
        assertFalse(clipboard.hasPrimaryClip())
        assertNull(ShadowToast.getLatestToast())

        // The count is 1 by default, so the roll yields a single name.
        val result = roll(fragment).single()
        click(fragment, R.id.copyButton)
        assertEquals(result, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copied_result_into_clipboard), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favoritesReturnsTheTypedItemsOrRefusesAnEmptyList() {
        val fragment = start()
        // Rolls first, so the test can later check that new items clear this result.
        roll(fragment)
        click(fragment, R.id.favoritesButton)
        // The fragment starts FavoritesActivity for a result; Robolectric records the request
        // rather than launching it.
        val request = shadowOf(fragment.requireActivity()).nextStartedActivityForResult
        assertEquals(FavoritesActivity::class.java.name, request.intent.component!!.className)
        // Builds the favorites screen with the recorded intent, as if it had been launched.
        val favorites = Robolectric.buildActivity(FavoritesActivity::class.java, request.intent).setup().get()
        val box = favorites.findViewById<EditText>(R.id.itemsText)
        assertEquals(defaultTexts.joinToString("\n"), box.text.toString())

        // Every line trims to empty, so saving is refused and the screen stays open.
        box.setText(" \n")
        favorites.findViewById<Button>(R.id.saveButton).performClick()
        assertFalse(favorites.isFinishing)
        assertEquals(app.getString(R.string.general_empty_list), ShadowToast.getTextOfLatestToast())

        // Blank lines are dropped, leaving three items. Apple matches a shown name and is cloned,
        // while Tea and Coffee are new.
        box.setText("Apple\n\nTea\nCoffee\n")
        favorites.findViewById<Button>(R.id.saveButton).performClick()
        assertTrue(favorites.isFinishing)
        val result = shadowOf(favorites)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // Hands the favorites result back to the fragment as if that screen had returned.
        shadowOf(fragment.requireActivity()).receiveResult(request.intent, result.resultCode, result.resultIntent)
        val binding = fragment.getBinding()!!
        waitFor { fragment.itemList.size == 3 }
        assertEquals(listOf("Apple", "Tea", "Coffee"), shownNames(binding.itemRecyclerView))
        // sort follows line order.
        assertEquals(listOf(0, 1, 2), fragment.itemList.map { it.sort })
        // Apple keeps the colour it had in the default list, because it was cloned rather than
        // made new.
        assertEquals("#E53935", fragment.itemList[0].color)
        // The slider's maximum follows the new size, and the earlier result and its rows are
        // cleared.
        assertEquals(3f, binding.numberOfResultsSlider.valueTo)
        assertEquals("", binding.resultText.text.toString())
        assertEquals(0, binding.resultRecyclerView.adapter!!.itemCount)
    }

    @Test
    fun scrollArrowShowsPast300PixelsAndScrollsBackToTop() {
        // Forty items make the content far taller than the scroll view, so it can scroll past 300
        // px.
        savePlayers(*Array(40) { "Item $it" })
        val binding = start().getBinding()!!
        val scrollView = binding.scrollView
        // Waits until layout gives more than 400 px of scroll range.
        waitFor { scrollView.getChildAt(0).height > scrollView.height + 400 }
        // The arrow shows only above 300 px: 301 shows it and 300 hides it.
        scrollView.scrollTo(0, 301)
        assertEquals(View.VISIBLE, binding.scrollArrowView.visibility)
        scrollView.scrollTo(0, 300)
        assertEquals(View.GONE, binding.scrollArrowView.visibility)

        scrollView.scrollTo(0, 400)
        // The click scrolls back over time, hence the wait, which allows a pixel of slack; the
        // arrow hides again near the top.
        binding.scrollArrowView.performClick()
        waitFor { scrollView.scrollY <= 1 }
        assertEquals(View.GONE, binding.scrollArrowView.visibility)
    }

    @Test
    fun setCalculationDataRestoresItemsResultsAndRepetitions() {
        val fragment = start()
        // Fields left out of the JSON keep CalculationData's defaults.
        val data = JsonUtils.getInstance()!!.fromJson("""{"results":["Tea"],"itemList":[{"name":"Tea"},{"name":"Coffee"}],
            "resultItemList":[{"name":"Tea"}],"listRepetitions":true}""", object : TypeReference<CalculationData>() {})
        // Restoring sets the item list, the results and the repetitions checkbox. The test waits
        // on the checkbox because the update is not immediate.
        fragment.setCalculationData(data)
        val binding = fragment.getBinding()!!
        waitFor { binding.repetitionsButton.isChecked }
        assertEquals(listOf("Tea", "Coffee"), shownNames(binding.itemRecyclerView))
        assertEquals(listOf("Tea"), shownNames(binding.resultRecyclerView))
        assertEquals(listOf("Tea"), fragment.results)
    }

    @Test
    fun restoringAnEmptyListDisablesTheSliderAndShowsTheEmptyBackground() {
        val fragment = start()
        val binding = fragment.getBinding()!!
        // With items loaded, the list has no empty-state background.
        assertNull(binding.itemRecyclerView.background)
        // A default CalculationData has no items.
        fragment.setCalculationData(CalculationData())
        waitFor { fragment.itemList.isEmpty() && !binding.numberOfResultsSlider.isEnabled }
        // The empty list now shows its empty-state background.
        assertNotNull(binding.itemRecyclerView.background)

        // The restored empty list is saved, so the next start has no items and a slider still at 1.
        val again = start { !it.getBinding()!!.numberOfResultsSlider.isEnabled }
        // Rolling with no items leaves resultText empty, and splitting that gives one empty
        // string.
        assertEquals(listOf(""), roll(again))
    }

    @Test
    fun shareTextListsTheItemsAndTheResults() {
        val data = CalculationData()
        // text_for_apple names a string resource, so the share text is expected to show its
        // localized text.
        data.itemList = listOf("text_for_apple", "Tea").map { PlayerData().apply { name = it } }
        data.results = mutableListOf("Tea", "Tea")
        // Builds the share text: a header, the item count and names, then the result count and
        // results, each list joined by ", ".
        data.startCalculationResult(app)
        assertEquals("[Item Picker]\nItem list(2)\nApple, Tea\nResult(2)\nTea, Tea", data.calculationResultShareText)
    }
}
