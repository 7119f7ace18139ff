/*
 * Dialog that compares an unload's accumulated weight with the station's scale weight and marks
 * the difference as inside or outside the accepted percentage. The Unload arrives through the
 * constructor and is not kept in the arguments, so it is written to the instance state under
 * BUNDLE_UNLOAD and restored from it in onCreateView.
 */
package com.mellera.evolution3collector.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.Unload
import com.mellera.evolution3collector.misc.Helpers
import kotlin.math.abs

class UnloadResultDialog() : DialogFragment() {

    /**
     * Null until the constructor or restored state sets it; every use dereferences it with !!.
     */
    private var unload : Unload? = null

    constructor(unload: Unload): this() {
        this.unload = unload
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_unload_result, container, false)

        // Must run before unload is read, because after recreation the empty constructor leaves it
        // null.
        restoreSaveInstanceState(savedInstanceState)

        // A missing scale weight counts as 0, so diff then equals the accumulated weight.
        val diff = abs(unload!!.accumulatedWeight - (unload!!.weightFromStation ?: 0f))
        // Stays 100 when there is no scale weight. Example: 950 accumulated and 1000 from the
        // station give diff 50, and 50 / 1000 * 100 = 5 before Helpers.roundTo.
        var diffPercent = 100f
        if(unload!!.weightFromStation != null){
            diffPercent = Helpers.roundTo(diff / unload!!.weightFromStation!!* 100f, 1)
        }

        // A difference exactly equal to the allowed percentage still counts as accepted.
        if(diffPercent <= unload!!.acceptedWeightDifferencePercent){
            view.findViewById<ImageView>(R.id.image_ok).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.image_not_ok).visibility = View.VISIBLE
        }

        view.findViewById<TextView>(R.id.registered_weight_value).text = unload!!.accumulatedWeight.toString()
        // Shows the text "null" when the station gave no weight.
        view.findViewById<TextView>(R.id.scale_weight_value).text = unload!!.weightFromStation.toString()
        view.findViewById<TextView>(R.id.diff_weight_value).text = diff.toString()
        view.findViewById<TextView>(R.id.diff_percent_value).text = diffPercent.toString()
        view.findViewById<TextView>(R.id.allowed_diff_percent_value).text = unload!!.acceptedWeightDifferencePercent.toString()

        view.findViewById<Button>(R.id.ok_button).setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(BUNDLE_UNLOAD, unload!!)
    }

    private fun restoreSaveInstanceState(saveInstanceState: Bundle?){
        if(saveInstanceState == null){
            return
        }

        unload = Helpers.bundleParcelable(saveInstanceState, BUNDLE_UNLOAD, Unload::class.java)
    }

    companion object {
        const val BUNDLE_UNLOAD = "BUNDLE_UNLOAD"
    }
}
