/*
 * Shows vehicle messages in a RecyclerView and tracks which rows are selected, telling
 * MessagesActivity about selection changes through local broadcasts whose action is the activity's
 * class name. `data` holds the rows on screen, while `allMessages` is only searched to decide
 * whether a row has been replied to. Selection is kept in two places at once: `selectedItem` holds
 * a position and `selectedDBIDs` holds database IDs, and the click handlers, the long-click
 * handler, clearAllSelectedMessages and prependMessage update them together. A long click turns on
 * multi-select mode, and after that plain taps add or remove IDs instead of replacing the single
 * selection.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.MessagesActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.MessageForVehicle
import com.mellera.evolution3collector.database.DBMessageForVehicle

/**
 * The context supplies row colours and the LocalBroadcastManager instance.
 */
class MessagesAdapter(private var context: Context): RecyclerView.Adapter<MessagesHolder>() {

    val data: MutableList<MessageForVehicle> = ArrayList()
    /**
     * -1 means no single row is selected.
     */
    private var selectedItem: Int = -1

    var allMessages: List<MessageForVehicle> = ArrayList()

    var multiSelect: Boolean = false
    /**
     * A LinkedHashSet drops duplicate IDs and keeps selection order, so the list broadcast for
     * deletion follows the order rows were picked.
     */
    val selectedDBIDs: MutableSet<Long?> = LinkedHashSet()

    var selectedIndex: Int
        get() = selectedItem
        set(index) {
            selectedItem = index

            // Every row is rebound so that both the old highlight and the new highlight are
            // repainted.
            notifyItemRangeChanged(0, itemCount)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagesHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.table_message_row, parent, false)
        return MessagesHolder(view)
    }

    override fun onBindViewHolder(holder: MessagesHolder, position: Int) {
        val vehicle = data[position]

        // A row counts as replied to when any message in allMessages has a parentId equal to this
        // row's messageId, so each bind scans the whole list.
        holder.setData(vehicle, allMessages.firstOrNull { it.parentId == data[position].messageId } != null)

        val adapterPosition = holder.adapterPosition
        // A row is highlighted if it is the single selected position or if its DBID is in the
        // selected set, so rows picked in multi-select mode stay coloured.
        if (selectedItem == adapterPosition || selectedDBIDs.contains(data[adapterPosition].DBID)) {
            holder.columns.setBackgroundColor(context.getColor(R.color.light_purple))
        } else {
            holder.columns.setBackgroundColor(context.getColor(R.color.greyScale6))
        }

        holder.columns.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            if (multiSelect) {
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(
                        Intent(MessagesActivity::class.java.name).putExtra(
                            "MESSAGE_MULTISELECT_OPEN_BUTTON",
                            true
                        )
                    )
                if (!selectedDBIDs.contains(data[adapterPosition].DBID)) {
                    selectedDBIDs.add(data[adapterPosition].DBID)
                } else {
                    selectedDBIDs.remove(data[adapterPosition].DBID)
                }
            } else {
                // Tapping the row that is already selected clears it, and tapping any other row
                // replaces the whole previous selection with that one ID.
                if (selectedItem == adapterPosition) {
                    selectedItem = -1
                    selectedDBIDs.remove(data[adapterPosition].DBID)
                } else {
                    selectedItem = adapterPosition
                    selectedDBIDs.clear()
                    selectedDBIDs.add(data[adapterPosition].DBID)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        Intent(MessagesActivity::class.java.name).putExtra(
                            "MESSAGE_MULTISELECT_OPEN_BUTTON",
                            false
                        )
                    )
                }
            }

            // A full rebind is used because the row that was highlighted before can be anywhere in
            // the list.
            notifyDataSetChanged()
        }

        holder.columns.setOnLongClickListener{
            val adapterPosition = holder.adapterPosition

            multiSelect = true

            selectedItem = adapterPosition
            // Adding an ID that is already in the set changes nothing, so long-pressing the same
            // row twice leaves the count at one.
            selectedDBIDs.add(data[adapterPosition].DBID)

            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(MessagesActivity::class.java.name)
                .putExtra("MESSAGE_MULTISELECT", true))

            // The open button is only requested once two or more IDs are selected.
            if(selectedDBIDs.size > 1){
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(MessagesActivity::class.java.name)
                        .putExtra("MESSAGE_MULTISELECT_OPEN_BUTTON", true))
            }

            if(selectedDBIDs.isEmpty()) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(MessagesActivity::class.java.name).putExtra("MESSAGE_REMOVED", true))
            }

            notifyDataSetChanged()
            // Returning true consumes the long press, so the plain click listener does not also
            // run for it.
            true
        }

        // Each bind with a non-empty selection sends the whole ID list again, and toInt narrows
        // every Long, so IDs outside Int range wrap while null IDs stay null.
        if(selectedDBIDs.isNotEmpty()){
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                Intent(MessagesActivity::class.java.name).putIntegerArrayListExtra("MESSAGE_LIST_TO_DELETE",ArrayList(selectedDBIDs.map { it?.toInt() }))
            )
        }
    }

    /**
     * Rows are removed by matching DBID, so a null message also removes rows whose DBID is null;
     * the database delete uses dbIDs separately and skips null IDs.
     */
    fun deleteSelectedMessage(messages: List<MessageForVehicle?>, dbIDs: Set<Long?>){
        for(message in messages){
            data.removeAll { it.DBID == message?.DBID }
        }

        for(id in dbIDs) {
            if (id != null) {
                DBMessageForVehicle.deleteMessage(context, id)
            }
        }
        notifyDataSetChanged()
    }

    fun clearAllSelectedMessages(view: View) {
        selectedDBIDs.clear()
        selectedItem = -1
        LocalBroadcastManager.getInstance(view.context).sendBroadcast(
            Intent(MessagesActivity::class.java.name).putExtra("MESSAGE_REMOVED", true))

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun addMessage(messageForVehicle: MessageForVehicle) {
        data.add(messageForVehicle)
        // After the add, the new row's index is size minus one, for example 4 when the list now
        // has 5 rows.
        notifyItemInserted(itemCount-1)
    }

    fun updateMessage(message: MessageForVehicle) {

        val indexOfFirst = data.indexOfFirst { it.DBID == message.DBID }

        // A message whose DBID is not in the list is ignored.
        if (indexOfFirst == -1) return

        data[indexOfFirst] = message

        notifyItemRangeChanged(0, itemCount)
    }

    fun clear() {
        // Rows are removed from the end, so after each removal data.size equals the index that was
        // just removed: with 3 rows, index 2 goes first and 2 is passed to notifyItemRemoved.
        while(data.size > 0) {
            data.removeAt(data.size - 1)
            notifyItemRemoved(data.size)
        }
    }

    fun prependMessage(message: MessageForVehicle) {
        data.add(0,message)
        // Inserting at 0 shifts every row down one place, so a selection at 2 moves to 3 and still
        // marks the same message; selectedDBIDs needs no change because it stores IDs.
        if (selectedItem >= 0) selectedItem++
        notifyItemInserted(0)
        notifyItemRangeChanged(0, itemCount)
    }
}
