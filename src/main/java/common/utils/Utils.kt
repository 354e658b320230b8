/*
 * Small Android helpers: typed getters and setters over one private preferences file, reading a
 * raw resource as text, looking up a string resource by name, copying text to the clipboard and
 * showing a short toast.
 */
package common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.annotation.RawRes

object Utils {
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("item_picker", Context.MODE_PRIVATE)

    /**
     * Reads the whole resource as text; use closes the stream even if reading throws.
     */
    fun readRawText(context: Context, @RawRes resId: Int): String =
        context.resources.openRawResource(resId).bufferedReader().use { it.readText() }

    fun getPrefString(context: Context, key: String, defaultValue: String?): String? =
        prefs(context).getString(key, defaultValue)

    fun setPrefString(context: Context, key: String, value: String?) {
        // apply writes to disk in the background, but the new value can be read from the same
        // preferences at once.
        prefs(context).edit().putString(key, value).apply()
    }

    fun getPrefInt(context: Context, key: String, defaultValue: Int): Int = prefs(context).getInt(key, defaultValue)

    fun setPrefInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    fun getPrefBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
        prefs(context).getBoolean(key, defaultValue)

    fun setPrefBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    /** The text of the string resource called [name]; [name] itself when there is none. */
    fun getStringByName(context: Context, name: String): String {
        // getIdentifier returns 0 when no string resource has that name, so 0 falls back to the
        // name itself.
        val resId = context.resources.getIdentifier(name, "string", context.packageName)
        return if (resId == 0) name else context.getString(resId)
    }

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
