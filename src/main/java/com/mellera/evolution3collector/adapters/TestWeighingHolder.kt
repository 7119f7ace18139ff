/*
 * Binds one test-weighing record to a list row that has a compact column strip and an expandable
 * extra-info panel, both filled from the same TestWeighing. The panel is collapsed and expanded by
 * changing its layout height, not its visibility, so its content stays in place. setData refills
 * every field on each bind because RecyclerView reuses holders.
 */
package com.mellera.evolution3collector.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.TestWeighing

class TestWeighingHolder(var view: View): RecyclerView.ViewHolder(view) {
    val columns = view.findViewById<LinearLayout>(R.id.columns)
   private val columnRFID = view.findViewById<TextView>(R.id.columnRFID)
   private val columnWeight = view.findViewById<TextView>(R.id.columnWeight)
   private val columnModule= view.findViewById<TextView>(R.id.columnModule)
   private val columnError= view.findViewById<TextView>(R.id.columnError)
   private val okImage = view.findViewById<LinearLayout>(R.id.imageOk)
   private val notOkImage = view.findViewById<LinearLayout>(R.id.imageNotOk)
   private val extraInfo = view.findViewById<LinearLayout>(R.id.extraInfo)
   private val extraInfoRFID = view.findViewById<TextView>(R.id.extraInfoRFID)
   private val extraInfoWeight = view.findViewById<TextView>(R.id.extraInfoWeight)
   private val extraInfoModule= view.findViewById<TextView>(R.id.extraInfoModule)
   private val extraInfoDateTime= view.findViewById<TextView>(R.id.extraInfoDateTime)
   private val extraInfoError= view.findViewById<TextView>(R.id.extraInfoError)
   private val extraInfoFailedDescription= view.findViewById<TextView>(R.id.extraInfoFailedDescription)

    /**
     * Setting height to WRAP_CONTENT lets the panel size itself to its text views.
     */
    fun setExtraInfoVisible() {
        val params = extraInfo.layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the params back is what makes the view request a new layout. Changing the
        // height field alone does not resize it.
        extraInfo.layoutParams = params
    }
    fun setExtraInfoGone() {
        val params = extraInfo.layoutParams
        params.height = 0
        extraInfo.layoutParams = params
    }
    fun isExtraInfoVisible(): Boolean {
        return extraInfo.height == 0
    }


    /**
     * Weight and timestamp are shown through toString(), so their format is whatever those types
     * produce.
     */
    fun setData(testWeighing: TestWeighing) {
        columnRFID.text = (testWeighing.rfid)
        columnWeight.text = testWeighing.weight.toString()
        columnModule.text = (testWeighing.moduleName)
        columnError.text = (testWeighing.errorText)

        extraInfoRFID.text = (testWeighing.rfid)
        extraInfoWeight.text = testWeighing.weight.toString()
        extraInfoModule.text = (testWeighing.moduleName)
        extraInfoDateTime.text = (testWeighing.timeStamp.toString())
        extraInfoError.text = (testWeighing.errorText)
        extraInfoFailedDescription.text = (testWeighing.testFailText)

        // Both image visibilities are set on every branch so a recycled holder never keeps the
        // previous row's icon. Exactly one of ok and not-ok is shown.
        if (testWeighing.result) {
            okImage.visibility = View.VISIBLE
            notOkImage.visibility = View.GONE
        } else {
            notOkImage.visibility = View.VISIBLE
            okImage.visibility = View.GONE
        }
    }
}
