/*
 * A RecyclerView adapter over DaySlotItem rows that also feeds a sticky header decoration. Rows
 * with the same dayIndex share one header, whose text is the weekday of the row asked for.
 * setItems and highlightSlot both redraw every row. Each row is a plain list-item TextView showing
 * the slot's time range. Full slots are grey and disabled, and a tap on any other slot reports it
 * to the Listener.
 */
package at.billa.shopping.components.dayslot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import at.billa.service.R
import at.billa.shopping.api.response.TimeSlotVO
import at.billa.shopping.components.general.helper.DateFormatter
import at.billa.shopping.components.general.model.DaySlotItem
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter

/** The time windows, one row each under its day's sticky header; a booked-out window cannot be picked. */
class DaySlotAdapter(private val listener: Listener) : RecyclerView.Adapter<DaySlotAdapter.Holder>(), StickyHeaderAdapter<DaySlotAdapter.Holder> {

    interface Listener {
        fun onTimeSlotSelected(timeSlot: TimeSlotVO)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var items: List<DaySlotItem> = emptyList()
    private var highlighted: TimeSlotVO? = null

    fun setItems(items: List<DaySlotItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getItems(): List<DaySlotItem> = items

    fun highlightSlot(timeSlot: TimeSlotVO) {
        highlighted = timeSlot
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    private fun text(parent: ViewGroup) =
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(text(parent))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val slot = items[position].timeSlot
        val full = slot.state == "FULL"
        // Slots are matched by their from and to dates, not by identity, so the highlight still
        // marks the equal slot after setItems swaps in a new list.
        val selected = slot.fromDate == highlighted?.fromDate && slot.toDate == highlighted?.toDate
        val range = DateFormatter.formatRange(slot.fromDate, slot.toDate, holder.text.context)
        holder.text.text = if (full) holder.text.context.getString(R.string.day_slot_full, range) else range
        holder.text.isEnabled = !full
        // Selected wins over full when the colour is chosen.
        holder.text.setTextColor(ContextCompat.getColor(holder.text.context,
            if (selected) R.color.app_billa_red else if (full) R.color.app_grey_919191 else R.color.app_grey_dark))
        // Setting null matters because holders are recycled; otherwise a full slot would keep the
        // click listener of the row bound before it.
        holder.text.setOnClickListener(if (full) null else View.OnClickListener { listener.onTimeSlotSelected(slot) })
    }

    /**
     * Rows of one day return the same id, so they share a single header.
     */
    override fun getHeaderId(position: Int) = items[position].dayIndex.toLong()

    override fun onCreateHeaderViewHolder(parent: ViewGroup) = Holder(text(parent).apply {
        setBackgroundColor(ContextCompat.getColor(parent.context, R.color.app_billa_grey_bg))
    })

    override fun onBindHeaderViewHolder(viewholder: Holder, position: Int) {
        viewholder.text.text = items[position].weekday
    }
}
