/*
 * Turns a MarkerContent value into its localized label by reading the matching string resource
 * from the given context. The when is exhaustive, so adding a constant needs a new branch here.
 */
@file:JvmName("MarkerContentKt")

package com.mellera.evolution3collector.classes.enums

import android.content.Context
import com.mellera.evolution3collector.R

fun getName(entry : MarkerContent, context : Context) : String
{
    return when (entry)
    {
        MarkerContent.PRODUCTS -> context.getString(R.string.products)
        MarkerContent.TOTAL_TASKS -> context.getString(R.string.totalt_tasks)
        MarkerContent.TASKS_LEFT -> context.getString(R.string.tasks_left)
    }
}
