/*
 * Lets the user edit the item list as plain text, one item per line. The saved list comes from
 * preferences, or from a raw resource when none is saved, and each item is shown by its localized
 * name. On save, the lines become PlayerData again and are returned as JSON in the result intent.
 * A line that matches a shown name reuses a clone of that item.
 */
package com.meldatro.apps.itempicker.ui.favorites

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.core.type.TypeReference
import com.meldatro.apps.itempicker.R
import com.meldatro.apps.itempicker.data.PlayerData
import common.utils.JsonUtils
import common.utils.StringUtils
import common.utils.Utils

/**
 * Where the user makes the list to draw from: the items one per line. Save returns them as
 * GAME_ROULETTE_INFO, a JSON array of PlayerData; a line that was already there keeps its item.
 */
class FavoritesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorites)
        val defaultPlayers = Utils.readRawText(this, R.raw.default_players)
        val playerJsonString = Utils.getPrefString(this, "DEFAULT_GAME_PLAYER_JSON", defaultPlayers)
        val players = JsonUtils.getInstance()!!.fromJson(playerJsonString, object : TypeReference<ArrayList<PlayerData>>() {})!!
        val names = players.map { StringUtils.getLocalizedName(this, it.name).orEmpty() }
        // Maps shown text to its item; if two items show the same text, toMap keeps the later one.
        val playersByName = names.zip(players).toMap()
        val itemsText = findViewById<EditText>(R.id.itemsText)
        itemsText.setText(names.joinToString("\n"))

        findViewById<Button>(R.id.saveButton).setOnClickListener {
            // Lines are trimmed and blank ones dropped, so text such as " \n" counts as an empty
            // list.
            val lines = itemsText.text.lines().map { it.trim() }.filter { it.isNotEmpty() }
            if (lines.isEmpty()) {
                Utils.showToast(this, getString(R.string.general_empty_list))
                return@setOnClickListener
            }
            // sort is the line's position, so for "Apple\nTea" Apple gets 0 and Tea 1. A line with
            // no match becomes a new PlayerData with only its name set.
            val list = lines.mapIndexed { index, line ->
                (playersByName[line]?.clone() ?: PlayerData().apply { name = line }).apply { sort = index }
            }
            setResult(RESULT_OK, Intent().putExtra("GAME_ROULETTE_INFO", JsonUtils.getInstance()!!.toJson(list)))
            finish()
        }
    }
}
