package m9

import android.util.Log

/** The app's debug log: a_2.a.a(message, args...) formats the message with the args, when there are any. */
class a_2 {
    object a {
        fun a(message: String, vararg args: Any?) {
            Log.d("ItemPicker", if (args.isEmpty()) message else String.format(message, *args))
        }
    }
}
