package at.billa.shopping.components.storefinder.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.billa.service.R
import at.billa.shopping.api.response.StoreOpeningTimeVO
import at.billa.shopping.components.storefinder.domain.Store
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One row per opening-time entry: the day and its "opens – closes" hours. */
class OpeningTimesAdapter : RecyclerView.Adapter<OpeningTimesAdapter.ViewHolder>() {

    private var items: List<StoreOpeningTimeVO> = emptyList()

    fun setItems(items: List<StoreOpeningTimeVO>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_opening_time, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.day.text = item.dayOfWeek
        holder.hours.text = holder.itemView.context.getString(R.string.store_opening_hours, item.opens ?: "", item.closes ?: "")
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val day: TextView = view.findViewById(R.id.opening_day)
        val hours: TextView = view.findViewById(R.id.opening_hours)
    }
}

/**
 * Whether the store is open at the date's time of day: null when no entry is for the date's weekday
 * (named in English or German, any case) or its hours are missing; times are "HH:mm[:ss]".
 */
fun isStoreOpen(store: Store, date: Date): Boolean? {
    val days = listOf(Locale.ENGLISH, Locale.GERMAN).map { SimpleDateFormat("EEEE", it).format(date) }
    val entry = store.openingTimes?.firstOrNull { vo -> days.any { it.equals(vo.dayOfWeek, ignoreCase = true) } } ?: return null
    val opens = entry.opens?.take(5) ?: return null
    val closes = entry.closes?.take(5) ?: return null
    val now = SimpleDateFormat("HH:mm", Locale.ROOT).format(date)
    return now >= opens && now < closes
}
