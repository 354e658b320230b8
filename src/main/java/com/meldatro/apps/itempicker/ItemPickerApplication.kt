/*
 * At process start, gives StringResources the application context and plants Timber's debug tree.
 */
package com.meldatro.apps.itempicker

import android.app.Application
import resources.StringResources
import timber.log.Timber

class ItemPickerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        StringResources.init(this)
        Timber.plant(Timber.DebugTree())
    }
}
