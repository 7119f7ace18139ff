/*
 * Fills one message row with its title, formatted date, a status-bar colour that depends on
 * whether messageId is set, and a state icon chosen from the sender, reply, acknowledged and read
 * fields.
 */
package com.mellera.evolution3collector.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.DateTimeZoneFormat
import com.mellera.evolution3collector.classes.MessageForVehicle

class MessagesHolder(view: View): RecyclerView.ViewHolder(view) {
    var view = view
    val columns: LinearLayout = view.findViewById(R.id.columns)
    private val columnState: ImageView = view.findViewById(R.id.columnState)
    private val columnTitle: TextView = view.findViewById(R.id.columnTitle)
    private val columnTime: TextView = view.findViewById(R.id.columnTime)
    private val statusBar: View = view.findViewById(R.id.status_bar)

    fun setData(messageForVehicle: MessageForVehicle, repliedTo: Boolean) {
        columnTitle.text = messageForVehicle.title
        columnTime.text = DateTimeZoneFormat.formatTimeDate(messageForVehicle.date, false)

        // Only whether acknowledged and read are present matters here, not their values.
        val pressed = messageForVehicle.acknowledged != null
        val ok = messageForVehicle.read != null

        if (messageForVehicle.messageId != null) {
            statusBar.setBackgroundColor(view.context.getColor(R.color.green))
        } else {
            statusBar.setBackgroundColor(view.context.getColor(R.color.blue))
        }
        // A message with a sender vehicle ID always gets the read icon, whatever its flags are.
        if (messageForVehicle.senderVehicleId != null) {
            columnState.setImageResource(R.drawable.message_read)

        } else {
            // Otherwise a reply takes precedence over acknowledged, and acknowledged over read;
            // for example, a message that was read and acknowledged but not answered shows
            // message_ok.
            if (!ok && !repliedTo && !pressed) {
                columnState.setImageResource(R.drawable.message)
            } else {
                if (repliedTo) {
                    columnState.setImageResource(R.drawable.message_answered)
                } else {
                    if (pressed) {
                        columnState.setImageResource(R.drawable.message_ok)
                    } else {
                        columnState.setImageResource(R.drawable.message_read)
                    }
                }
            }
        }
    }
}
