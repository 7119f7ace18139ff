/*
 * Callbacks that a setup host offers its pages for moving between pages and sharing a bundle.
 */
package com.mellera.evolution3collector.fragments.setup

import android.os.Bundle

interface SetupInterface{

    fun nextPage(bundle: Bundle? = null, sender: String)
    fun previousPage(bundle: Bundle? = null)

    fun gotoPage(pageNumber : Int, bundle: Bundle? = null)

    fun getBundle(): Bundle?

}
