/*
 * Feeds rows into the activity's adapter. It collects each row's service and caps the count. When
 * distance sorting is checked, it passes a distance column as the sort key. It then shows the
 * no-results message if the adapter ends up empty.
 */
package com.mellera.evolution3collector

import android.view.View
import android.widget.TextView

import com.mellera.evolution3collector.classes.ColumnDistanceToTablet
import com.mellera.evolution3collector.classes.ListRowInterface
import com.mellera.evolution3collector.classes.Service

fun SearchActivity.updateAdapterAsync(list: List<ListRowInterface>, columnSharedPrefKey: String) {
    val services = mutableListOf<Service>()

    // Rows without a service are dropped, so the cap counts services rather than rows.
    for (row in list) {
        row.rowService?.let { row2 -> services.add(row2) }
    }

    val servicesStripped = services.toMutableList()
    // Show at most 750 rows
    val servicesLimited = servicesStripped.subList(0,
        if (servicesStripped.size >= 750) {
            750
        }
        else {
            servicesStripped.size
        }
    )

    this.adapter.setRouteData(
        services = servicesLimited,
        sortBy = if (sortByDistance.isChecked) ColumnDistanceToTablet() else null,
        columnSharedKey = columnSharedPrefKey
    )

    val requestNoResultsFound: TextView = this.findViewById(R.id.content_message)
    // This runs after setRouteData, so the message reflects the adapter's new item count.
    requestNoResultsFound.visibility = if (this.adapter.itemCount == 0) View.VISIBLE else View.GONE
}
