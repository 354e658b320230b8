/*
 * Lets the user draw a chosen number of items at random from a stored list, with or without
 * repeats, and records each draw. The item JSON comes from a preference, or from a raw resource
 * when none is stored. getPlayersInfo parses it off the main thread and passes only the count to
 * the view model. The playerCount observer then calls loadPlayers, which parses the JSON again and
 * hands the list to setPlayers. rollResults fills the result lists, copies them into
 * calculationData and inserts its JSON into the database; the favorites screen and
 * setCalculationData both replace the stored item JSON and refresh the lists.
 */
package com.meldatro.apps.itempicker.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.meldatro.apps.itempicker.R
import com.meldatro.apps.itempicker.data.CalculationData
import com.meldatro.apps.itempicker.data.PlayerData
import com.meldatro.apps.itempicker.room.database.DatabaseManager
import com.meldatro.apps.itempicker.ui.favorites.FavoritesActivity
import com.bumptech.glide.Glide
import com.fasterxml.jackson.core.type.TypeReference
import com.google.android.material.slider.Slider
import common.utils.JsonUtils
import common.utils.Utils
import databinding.FragmentListGeneratorBinding
import emptydata.RecyclerEmptyData
import entity.ResultHistoryEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listgenerator.ListGeneratorViewModel
import listgenerator.ListItemAdapter
import timber.log.Timber
import java.util.Random

/**
 * The fragment is also the checked-change listener for the repetitions button, attached in
 * setupCheckListener and handled in onCheckedChanged.
 */
class ListGeneratorFragment : BaseFragment<FragmentListGeneratorBinding, ListGeneratorViewModel>(
    R.layout.fragment_list_generator, ListGeneratorViewModel::class
), CompoundButton.OnCheckedChangeListener
{
    // Display names of the last draw, in draw order; onRollClicked joins them with ", " into
    // resultText.
    var results: MutableList<String> = mutableListOf()
    // The pool that rollResults draws from; setPlayers and setCalculationData replace it as a
    // whole rather than editing it.
    var itemList: List<PlayerData> = mutableListOf()
    // Parallels results entry for entry, holding the PlayerData behind each drawn name, and backs
    // the result list.
    var resultItemList: MutableList<PlayerData> = mutableListOf()
    // Receives the three lists after each reset or roll and the repetitions flag on each toggle;
    // setCalculationData swaps in a supplied instance.
    private var calculationData: CalculationData = CalculationData()
    // Lazy, so getViewModel() and Glide.with(this) run on first use after the view exists; this
    // adapter shows the pool.
    private val playerAdapter: ListItemAdapter by lazy {
        ListItemAdapter(getViewModel(), Glide.with(this))
    }

    // A second adapter of the same kind, showing the drawn items.
    private val resultAdapter: ListItemAdapter by lazy {
        ListItemAdapter(getViewModel(), Glide.with(this))
    }

    companion object {
        fun create(): ListGeneratorFragment {
            return ListGeneratorFragment().apply {
                arguments = Bundle()
            }
        }

        /**
         * Truncates rather than rounds, so 3.7f is labelled "3".
         */
        fun formatSliderValue(value: Float): String {
            return StringBuffer().append(value.toInt()).toString()
        }

        /**
         * Reads the same preference-or-resource JSON as getPlayersInfo, but on the calling thread.
         * If JsonUtils.getInstance() returns null, playerList stays null and the !! below throws.
         */
        private fun loadPlayers(fragment: ListGeneratorFragment, playerCount: Int) {
            var playerList: ArrayList<PlayerData>? = null
            val defaultPlayersJson = Utils.readRawText(fragment.requireContext(), R.raw.default_players)
            val playerJsonString = Utils.getPrefString(fragment.requireContext(), "DEFAULT_GAME_PLAYER_JSON", defaultPlayersJson)
            JsonUtils.getInstance()?.let { jacksonUtils ->
                val typeReference = object : TypeReference<ArrayList<PlayerData>>() {}
                playerList = jacksonUtils.fromJson(playerJsonString, typeReference)

            }
            Timber.d("playerList : $playerList")
            fragment.setPlayers(playerList!!)
        }

        /**
         * Only scrollY is read: past 300 pixels down the arrow shows, and at 300 or less it is
         * hidden.
         */
        private fun onScrollChanged(
            fragment: ListGeneratorFragment,
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            if (scrollY > 300) {
                fragment.getBinding()?.scrollArrowView?.setVisibleArrow(View.VISIBLE)
            } else {
                fragment.getBinding()?.scrollArrowView?.setVisibleArrow(View.GONE)
            }
        }

        /**
         * Acts only on RESULT_OK. An intent carrying GAME_ROULETTE_INFO overwrites the stored item
         * JSON, and resetResults runs even without that extra.
         */
        private fun handleFavoritesResult(fragment: ListGeneratorFragment, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                Timber.d("requestFavoritesActivity Activity.RESULT_OK")
                val resultIntent: Intent? = result.data
                if (resultIntent != null) {
                    if (resultIntent.hasExtra("GAME_ROULETTE_INFO")) {
                        val jsonGameRouletteInfo: String? =
                            resultIntent.getStringExtra("GAME_ROULETTE_INFO")
                        Utils.setPrefString(
                            fragment.requireContext(), "DEFAULT_GAME_PLAYER_JSON",
                            jsonGameRouletteInfo
                        )
                        Timber.d("jsonGameRouletteInfo : $jsonGameRouletteInfo")
                    }
                }
                fragment.resetResults()
            }
        }

        private fun onSliderValueChange(
            fragment: ListGeneratorFragment,
            slider: Slider,
            value: Float,
            fromUser: Boolean
        ) {
            onSliderChanged(fragment, slider, value, fromUser)
        }

        private fun onSliderChanged(
            fragment: ListGeneratorFragment,
            slider: Slider,
            value: Float,
            fromUser: Boolean
        ) {
            // Logs the value with 1 - value/100 beside it, for example 25 gives 0.75.
            Timber.d("value : %f, percent : %f", value, 1.0f - value / 100.0f)
            val text =
                StringBuffer().append(fragment.getString(R.string.general_count)).append(" : ")
                    .append(value.toInt())
            val binding = fragment.getBinding()
            binding?.numberOfResultsText?.text = text.toString()
            // Persists the count so setPlayers can restore it. fromUser is not checked, so values
            // set from code are written too.
            Utils.setPrefInt(
                fragment.requireContext(),
                "LIST_NUMBER_OF_RESULTS_VALUE", value.toInt()
            )
        }

        private fun noOp() {
        }
    }

    private fun initObserver() {
        val viewModel = getViewModel()
        // The owner is the fragment itself. Each new count reloads the full item list through
        // loadPlayers.
        viewModel.playerCount.observe(this) {
                loadPlayers(this, it)
        }
    }

    private fun setupRecyclerViews() {
        getBinding()?.itemRecyclerView?.apply {
            adapter = playerAdapter
            layoutManager = LinearLayoutManager(this.context)
            setupRecyclerScroll()
            // Only the item list gets an empty-state placeholder; the result list has none.
            val emptyData = RecyclerEmptyData(getString(R.string.general_empty_list))
            emptyData.setBackgroundRes(R.drawable.general_empty_data_background_drawable)
            setRecyclerEmptyData(emptyData)
        }


        getBinding()?.resultRecyclerView?.apply {
            adapter = resultAdapter
            layoutManager = LinearLayoutManager(this.context)
        }
    }

    private fun setupScrollListener() {
        getBinding()?.scrollView?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                onScrollChanged(this, v, scrollX, scrollY, oldScrollX, oldScrollY)
            })
    }

    private fun setupRecyclerScroll() {
        getBinding()?.itemRecyclerView?.apply {
            // Clearing first keeps repeated calls from stacking listeners on the same
            // RecyclerView.
            this.clearOnScrollListeners()
            this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val llm = this@apply.layoutManager as LinearLayoutManager
                    llm.findLastVisibleItemPosition()
                }
            })
        }
    }

    private fun setupCheckListener() {
        getBinding()?.repetitionsButton?.setOnCheckedChangeListener(this)
    }

    private fun setupEmpty() {

    }

    private fun requestPlayersDelayed() {
        // The loaded flag lets this body run only once per fragment, on the first resume while
        // visible.
        if (!isLoaded()) {
            setLoaded(true)

            Handler(Looper.getMainLooper()).postDelayed({
                noOp()
            }, 0L)
        }
    }

    // Clears the text, starts an asynchronous count reload, empties both result lists and the
    // result adapter, then points calculationData at the emptied lists.
    private fun resetResults() {
        getBinding()?.resultText?.text = ""
        getPlayersInfo()
        results.clear()
        resultItemList.clear()
        // updateItems receives the adapter's backing list and the new source; notifyDataSetChanged
        // then redraws the whole list.
        getViewModel().updateItems(resultAdapter.items, resultItemList)
        resultAdapter.notifyDataSetChanged()

        calculationData.results = results
        calculationData.itemList = itemList
        calculationData.resultItemList = resultItemList
    }

    private fun rollResults() {
        results.clear()
        resultItemList.clear()
        // The slider value is truncated, for example 3.0 gives 3; the !! throws if the binding or
        // the slider is null.
        val numberToDraw = getBinding()?.numberOfResultsSlider?.value?.toInt()!!

        // Loop runs until numberToDraw entries exist. With repetitions off it needs that many
        // distinct items in itemList, and setPlayers caps the slider at list.size. An empty
        // itemList draws nothing.
        while (itemList.isNotEmpty() && resultItemList.size < numberToDraw) {
            // Uniform index in [0, itemList.size), with a new Random made on each pass.
            val randomIndex = Random().nextInt(itemList.size)
            val data = itemList[randomIndex]
            var name = data.name

            // Names with this prefix are resource keys for localized text
            if(name != null && name.contains("text_for_")) {
                name = Utils.getStringByName(requireContext(), name)
            }

            // Read on every pass. With repeats off, an item already in resultItemList by equals is
            // dropped and the loop draws again. For example, a pool of 3 with a count of 3 keeps
            // drawing until all three appear, in random order.
            val isRepeat = getBinding()?.repetitionsButton?.isChecked()!!
            if (isRepeat || !resultItemList.contains(data)) {
                // Throws if data.name is null or the resource lookup returned null.
                results.add(name!!)
                resultItemList.add(data)
            }
        }
        getViewModel().updateItems(
            resultAdapter.items,
            resultItemList
        )
        resultAdapter.notifyDataSetChanged()


        calculationData.results = results
        calculationData.itemList = itemList
        calculationData.resultItemList = resultItemList

        val context = requireContext()
        // Runs before serialization so that whatever it computes into calculationData is part of
        // the stored JSON.
        calculationData.startCalculationResult(context)

        // Serialized after startCalculationResult and before the next roll can clear the lists,
        // so the stored JSON holds this roll's results.
        val resultJson = calculationData.toJsonString()
        // Save Result into Database
        CoroutineScope(Dispatchers.Default).launch {
            // The scope is a fresh CoroutineScope, not tied to the fragment's lifecycle, so
            // leaving the screen does not cancel the insert.
            val resultHistoryEntity = ResultHistoryEntity()

            Timber.d("resultJson : $resultJson")

            resultHistoryEntity.resultJson = resultJson
            DatabaseManager.getInstance(requireContext())?.resultHistoryDao()?.insert(resultHistoryEntity)

            withContext(Dispatchers.Main) {
            }
        }
    }

    private fun getPlayersInfo() {
        // Parsing runs on Dispatchers.Default. Only the list size comes back to the main thread;
        // the list itself is parsed again later in loadPlayers.
        CoroutineScope(Dispatchers.Default).launch {
            var playerList: ArrayList<PlayerData>? = null
            val defaultPlayers = Utils.readRawText(requireContext(), R.raw.default_players)
            val playerJsonString = Utils.getPrefString(requireContext(), "DEFAULT_GAME_PLAYER_JSON", defaultPlayers)

            JsonUtils.getInstance()?.let { jacksonUtils ->
                val typeReference = object : TypeReference<ArrayList<PlayerData>>() {}

                playerList = jacksonUtils.fromJson(
                    playerJsonString,
                    typeReference
                )
            }


            withContext(Dispatchers.Main) {
                // A null playerList, which is what a null JsonUtils instance leaves, makes the !!
                // throw here.
                val count = playerList?.size!!
                // Setting the count fires the playerCount observer, which is what actually fills
                // the item list.
                getViewModel().updatePlayerCount(count)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes while the visible hint is false are ignored; setUserVisibleHint replays onResume
        // once the fragment becomes visible.
        if (!userVisibleHint) return

        requestPlayersDelayed()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Treats becoming visible like a resume, subject to the isResumed check.
        if (isVisibleToUser && isResumed) onResume()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Hands the data-binding layout a reference to this fragment.
        getBinding()?.fragment = this

        setupEmpty()
        setupCheckListener()

        // The observer is registered before initViews calls getPlayersInfo, so the count posted
        // later is seen.
        initObserver()

        initViews()
    }

    private fun initViews() {
        setupScrollListener()
        setupRecyclerViews()


        val repetitions = Utils.getPrefBoolean(requireContext(),
            "ITEM_LIST_REPETITIONS_VALUE", false
        )
        // The check listener is already attached, so if the stored value differs from the current
        // state, onCheckedChanged fires and copies it into calculationData.
        getBinding()?.repetitionsButton?.isChecked = repetitions

        // The listener fires for programmatic changes as well, so the slider value set in
        // setPlayers also rewrites the stored count.
        getBinding()?.numberOfResultsSlider?.addOnChangeListener(Slider.OnChangeListener { slider, value, fromUser ->
            onSliderValueChange(this, slider, value, fromUser)
        })

        getBinding()?.numberOfResultsSlider?.setLabelFormatter { value: Float ->
            formatSliderValue(
                value
            )
        }

       // Starts the chain: parse, update the count, observe it, load the players, then call
       // setPlayers.
       getPlayersInfo()
    }



    fun onRollClicked(view: View) {
        // rollResults fills results synchronously before it launches the database insert, so the
        // join below sees this draw.
        rollResults()
        val resultMessage = results.joinToString(", ")
        getBinding()?.resultText?.text = resultMessage
    }

    fun copyResults(v: View) {
        val text = getBinding()?.resultText?.text.toString()
        // Copies only a non-empty text, then confirms with a toast.
        if (!TextUtils.isEmpty(text)) {
            Utils.copyToClipboard(requireContext(), text)
            Utils.showToast(requireContext(), getString(R.string.copied_result_into_clipboard))
        }
    }

    fun onFavoritesClicked(v: View) {
        val intent = Intent(requireActivity(), FavoritesActivity::class.java)
        activityLauncher.launch(intent)
    }

    // Registered while the property is initialized during construction, as the Activity Result API
    // requires registration before the fragment is created.
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleFavoritesResult(
                this, result
            )
        }

    fun scrollToTop() {
        // Targets y = 1, which is within the 300 threshold, so the scroll listener hides the
        // arrow.
        getBinding()?.scrollView?.smoothScrollTo(0, 1)
    }


    fun setPlayers(list: List<PlayerData>) {
        itemList = list
        getViewModel().updateItems(
            playerAdapter.items,
            list
        )
        playerAdapter.setItemsEnabled(true)
        playerAdapter.notifyDataSetChanged()

        if (list.isNotEmpty()) {
            // The slider maximum equals the pool size, for example 5 items give valueTo 5. It is
            // set before value so the restored value stays in range.
            val maxValue = list.size.toFloat()
            getBinding()?.numberOfResultsSlider?.valueTo = maxValue
            getBinding()?.numberOfResultsSlider?.isEnabled = true
            val calNumberOfResultsValue =
                Utils.getPrefInt(requireContext(), "LIST_NUMBER_OF_RESULTS_VALUE", 1)

            // A stored count above the pool size falls back to 1. For example, with 8 stored and 5
            // items the slider shows 1.
            if (calNumberOfResultsValue > list.size) {
                Utils.setPrefInt(
                    requireContext(),
                    "LIST_NUMBER_OF_RESULTS_VALUE", 1
                )
            }
            val numberOfResultsValue = Utils.getPrefInt(requireContext(),
                "LIST_NUMBER_OF_RESULTS_VALUE", 1
            )
            getBinding()?.numberOfResultsSlider?.value = numberOfResultsValue.toFloat()
            val text =
                StringBuffer().append(this.getString(R.string.general_count)).append(" : ")
                    .append(numberOfResultsValue)
            getBinding()?.numberOfResultsText?.text = text.toString()
        } else {
            // With no players the slider is disabled, and a roll draws nothing.
            getBinding()?.numberOfResultsSlider?.isEnabled = false
        }
    }

    fun setCalculationData(data: CalculationData?) {
        // Throws on null. The new instance replaces the old one before its lists are copied into
        // the fields.
        this.calculationData = data!!

        Timber.d("calculatorDataSetting : " + this.calculationData)

        // The fields are reassigned on Dispatchers.Default, and all view work happens inside the
        // Main block that follows.
        CoroutineScope(Dispatchers.Default).launch {
            results = calculationData.results
            itemList = calculationData.itemList
            resultItemList = calculationData.resultItemList
            val repetitions = calculationData.listRepetitions

            withContext(Dispatchers.Main) {
                getViewModel().updateItems(
                    resultAdapter.items,
                    resultItemList
                )
                resultAdapter.notifyDataSetChanged()
                getBinding()?.numberOfResultsSlider?.value = resultItemList.size.toFloat()
                val playersJsonString = JsonUtils.getInstance()?.toJson(itemList)
                // Rewrites the stored item JSON, so later reloads through getPlayersInfo and
                // loadPlayers see the restored pool.
                Utils.setPrefString(
                    requireContext(),
                    "DEFAULT_GAME_PLAYER_JSON", playersJsonString
                )
                Timber.d("playersJsonString : $playersJsonString")


                // Runs after the slider value is set to the result count, so the stored count
                // restored in setPlayers decides the final slider value.
                setPlayers(itemList)

                // Applied last. If the state changes, onCheckedChanged writes it back into
                // calculationData and the preferences.
                getBinding()?.repetitionsButton?.isChecked = repetitions
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only the repetitions button is handled. It sets the flag on the current calculationData
        // and persists it for initViews to restore.
        if (buttonView == getBinding()?.repetitionsButton) {
            calculationData.listRepetitions = isChecked
            Utils.setPrefBoolean(
                requireContext(),
                "ITEM_LIST_REPETITIONS_VALUE", isChecked
            )
        }

    }
}
