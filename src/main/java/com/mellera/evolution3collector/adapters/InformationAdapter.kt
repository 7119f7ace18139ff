/*
 * Supplies a ViewPager2 with one InformationCard fragment per card id. The id is passed through
 * the fragment's arguments under "cardId", which lets the fragment be recreated from its saved
 * state.
 */
package com.mellera.evolution3collector.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mellera.evolution3collector.collectionPopups.InformationCard

class InformationAdapter(fragment: Fragment, private val dataSet: List<Int>): FragmentStateAdapter(fragment) {

    override fun getItemCount() = dataSet.size

    override fun createFragment(position: Int): Fragment {
        val item = InformationCard()
        val argument = Bundle()
        argument.putInt("cardId", dataSet[position])
        item.arguments = argument
        return item
    }

    fun getItem(position: Int):Int {
        return dataSet[position]
    }
}
