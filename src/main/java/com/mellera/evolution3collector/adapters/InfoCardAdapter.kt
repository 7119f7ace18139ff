/*
 * Renders one card per InformationItem, showing its header and value, plus a star button. The
 * button toggles the item's key in a ";"-joined favourites string stored in the "USER_SETTINGS"
 * shared preferences. Each bind sets the star from the stored list, because recycled holders keep
 * their old image. After every toggle, the preference is rewritten asynchronously and
 * onFavoriteUpdated is invoked so the owner can react.
 */
package com.mellera.evolution3collector.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.InformationItem
import com.mellera.evolution3collector.classes.enums.SettingsKeys

class InfoCardAdapter(var items: List<InformationItem>, private var isDetails: Boolean, val context: Context, val onFavoriteUpdated: () -> Boolean):
    RecyclerView.Adapter<InfoCardAdapter.ViewHolder>(){

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var titleTextView: TextView = v.findViewById(R.id.card_title)
        var valueTextView: TextView = v.findViewById(R.id.card_value)
        var subValues: ListView = v.findViewById(R.id.sub_values)
        var favourite: ImageButton = v.findViewById(R.id.favourite_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_info_card, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleTextView.text = items[position].header
        holder.valueTextView.text = items[position].value
        val sharedPref = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE)

        // Favourites are stored as a ";"-separated list of item keys
        holder.favourite.setOnClickListener {
            // The list is re-read at click time instead of reusing the bind-time copy, so toggles
            // made on other cards since this bind are not lost.
            val favouriteList = (sharedPref.getString(SettingsKeys.SETTINGS_INFORMATION_FAVOURITE.key, "") ?: "").split(";").toMutableList()
            // This position is captured at bind time. The click therefore always acts on the item
            // that was bound to this holder.
            if(favouriteList.contains(items[position].key)) {
                favouriteList.remove(items[position].key)
                holder.favourite.setImageResource(android.R.drawable.btn_star_big_off)
            }
            else {
                favouriteList.add(items[position].key)

                holder.favourite.setImageResource(android.R.drawable.btn_star_big_on)
            }
            with (sharedPref.edit()) {
                putString(SettingsKeys.SETTINGS_INFORMATION_FAVOURITE.key, favouriteList.joinToString(separator = ";"))
                // apply() writes in the background. The in-memory preferences already hold the new
                // value for the next read.
                apply()
            }
            onFavoriteUpdated.invoke()
        }

        // The star is set on every bind because a recycled holder would otherwise show the
        // previous item's state.
        val favouriteList = (sharedPref.getString(SettingsKeys.SETTINGS_INFORMATION_FAVOURITE.key, "") ?: "").split(";").toMutableList()
        if(favouriteList.contains(items[position].key))
            holder.favourite.setImageResource(android.R.drawable.btn_star_big_on)
        else
            holder.favourite.setImageResource(android.R.drawable.btn_star_big_off)

    }

}
