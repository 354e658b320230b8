package resources

import android.content.Context
import androidx.annotation.StringRes

/** The app's strings without a Context at hand; the Application class sets it up. */
object StringResources {
    private lateinit var context: Context

    fun init(context: Context) {
        // The application context, so this object keeps no activity alive.
        this.context = context.applicationContext
    }

    /**
     * Throws until init has run, as context is lateinit.
     */
    fun getString(@StringRes resId: Int): String = context.getString(resId)
}
