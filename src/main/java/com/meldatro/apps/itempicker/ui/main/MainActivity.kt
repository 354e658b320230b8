/*
 * Hosts the list generator fragment in the content view.
 */
package com.meldatro.apps.itempicker.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The start: shows the list generator. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ListGeneratorFragment.create())
                .commit()
        }
    }
}
