/*
 * Fragment that lists the content for one card type in a vertical RecyclerView. The type comes
 * from the "cardId" argument and stays 0 when that argument is absent. The content comes from a
 * Listener, looked up first on the parent fragment and then on the hosting context. The adapter's
 * favorite callback and every onResume fetch the content again from the listener and refresh the
 * whole list.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.InfoCardListAdapter
import com.mellera.evolution3collector.classes.InformationContent

class InformationCard : Fragment() {
    interface Listener {
        fun getContent(type: Int): InformationContent
        fun getTitle(type: Int): String
    }

    private var cardType: Int = 0
    private lateinit var listener: Listener
    private lateinit var infoCardListAdapter: InfoCardListAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment takes precedence over the activity; if neither implements Listener,
        // listener stays uninitialized and onCreateView throws when it reads it.
        if(parentFragment is Listener){
            listener = parentFragment as Listener
        } else {
            if (context is Listener) {
                listener = context
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_information_card_list, container, false)

        this.arguments?.takeIf { it.containsKey("cardId") }?.apply {
            cardType = getInt("cardId")
        }

        val content = listener.getContent(cardType)

        infoCardListAdapter = InfoCardListAdapter(content, requireContext()) { ->
            onFavoriteUpdated()
        }

        val recyclerViewInfoContent = view.findViewById<RecyclerView>(R.id.card_list)
        recyclerViewInfoContent.adapter = infoCardListAdapter
        recyclerViewInfoContent.layoutManager = LinearLayoutManager(requireContext())

        return view
    }

    override fun onResume() {
        super.onResume()
        onFavoriteUpdated()
    }

    fun onFavoriteUpdated() : Boolean {
        // Replaces every item and calls notifyDataSetChanged, because no per-item difference is
        // computed.
        infoCardListAdapter.items = listener.getContent(cardType)
        infoCardListAdapter.notifyDataSetChanged()
        return true
    }
}
