package com.meldatro.apps.itempicker

import android.app.Application
import resources.StringResources

class ItemPickerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        StringResources.init(this)
    }
}
