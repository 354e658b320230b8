/*
 * Shows the item list as rows, each with a colour swatch and a name. The adapter owns items, which
 * the view model fills through updateItems. As with any RecyclerView adapter, the list must be
 * notified afterwards before rows change.
 */
package listgenerator

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.meldatro.apps.itempicker.R
import com.meldatro.apps.itempicker.data.PlayerData
import common.utils.StringUtils

/** Rows of [items]: each item's colour swatch and localized name. */
class ListItemAdapter(
    private val viewModel: ListGeneratorViewModel,
    private val glide: RequestManager
) : RecyclerView.Adapter<ListItemAdapter.ItemViewHolder>() {
    val items: MutableList<PlayerData> = mutableListOf()
    /**
     * Read only when a row is bound, so a change reaches rows already on screen only after they
     * are rebound.
     */
    private var itemsEnabled = true

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorView: ImageView = view.findViewById(R.id.itemColorView)
        val nameText: TextView = view.findViewById(R.id.itemNameText)
    }

    fun setItemsEnabled(enabled: Boolean) {
        itemsEnabled = enabled
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        // Set on every bind because a recycled row keeps the state of the item it showed before.
        holder.itemView.isEnabled = itemsEnabled
        // A name that refers to a string resource shows that string's text.
        holder.nameText.text = StringUtils.getLocalizedName(holder.itemView.context, item.name)
        // An item without a colour (one typed on the favorites screen) gets a grey swatch.
        val color = if (item.color.isNullOrEmpty()) Color.LTGRAY else Color.parseColor(item.color)
        // Glide puts the plain colour drawable into the swatch.
        glide.load(ColorDrawable(color)).into(holder.colorView)
    }

    override fun getItemCount(): Int = items.size
}
