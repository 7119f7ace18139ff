/*
 * A mutable data holder for one list row: a database id, status values, named float columns, and
 * optional grouping and header flags.
 */
package com.mellera.evolution3collector.adapters

class ItemData (var DBID: Long, var status: Int, var columns: MutableList<Pair<String, Float>>,
                var comparator: Any? = null, var isGroupHeader: Boolean = false, var groupingValue: Any? = null,
                var groupCollapsed: Boolean = true, var isTemporarilyMoved: Boolean = false,
                var secondStatus: Int = 0, var statusColor: Int = 0)
