package common.utils

import android.content.Context

object StringUtils {
    /** A name that contains "text_for_" is a string resource's name: gives that string's text, else the name. */
    fun getLocalizedName(context: Context, name: String?): String? =
        if (name != null && name.contains("text_for_")) Utils.getStringByName(context, name) else name
}
