/*
 * Holds one deviation group, built either from a server message or from a stored row, and turns it
 * back into database columns. The server constructor brings the group's deviations along, but
 * getDataBaseInsertValues writes none of them, and the cursor constructor starts with an empty
 * list, so stored deviations have to be attached after a group is read. filterDeviationGroups
 * works on groups from either source and returns new group objects, leaving the input groups'
 * deviation lists unchanged.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import android.content.ContentValues
import android.database.Cursor
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.database.Evolution3Contract
import com.mellera.evolution3collector.misc.Helpers

/**
 * A category of deviations (table Evolution3Contract.DeviationGroup). Empty allowed-ID lists allow
 * every waste type and bin type.
 */
class DeviationGroup(
    private val id: Long,
    var name: MultiLanguageString,
    var allowedWasteTypesIds: MutableList<Long>,
    var allowedBinTypesIds: MutableList<Long>,
    var allowMultipleRegistrations: Boolean,
    var deviations: MutableList<Deviation>
) {
    /**
     * The group's own id is passed to Deviation.fromServerArray together with the deviations; if
     * that call returns null, the group gets an empty list. toMutableList gives the group its own
     * ID lists, separate from the message's lists.
     */
    constructor(serverGroup: CollectorServiceOuterClass.DeviationGroup) : this(
        serverGroup.id,
        MultiLanguageString(serverGroup.name),
        serverGroup.allowedWasteTypesIDsList.toMutableList(),
        serverGroup.allowedBinTypesIDsList.toMutableList(),
        serverGroup.allowMultipleRegistrations,
        Deviation.fromServerArray(serverGroup.deviationsList, serverGroup.id) ?: mutableListOf()
    )

    /**
     * Reads the group columns only; the deviations are added by the caller.
     */
    constructor(cursor: Cursor, tableName: String = Evolution3Contract.DeviationGroup.TABLE_NAME) : this(
        CursorHelper.getLongExplicit(cursor, tableName, Evolution3Contract.DeviationGroup.ID),
        CursorHelper.getMultiLanguageString(cursor, tableName, Evolution3Contract.DeviationGroup.NAME)!!,
        CursorHelper.getMutableListLong(cursor, tableName, Evolution3Contract.DeviationGroup.ALLOWED_WASTE_TYPES_IDS) ?: mutableListOf(),
        CursorHelper.getMutableListLong(cursor, tableName, Evolution3Contract.DeviationGroup.ALLOWED_BIN_TYPES_IDS) ?: mutableListOf(),
        CursorHelper.getBooleanExplicit(cursor, tableName, Evolution3Contract.DeviationGroup.ALLOW_MULTIPLE_REGISTRATIONS),
        mutableListOf()
    )

    /**
     * id is private and has no setter, so this is the only way to read it from outside the class.
     */
    fun getID(): Long = id

    /**
     * Each ID list is stored as JSON text through Helpers.toJSONString, which
     * CursorHelper.getMutableListLong decodes in the cursor constructor. The boolean is read back
     * by getBooleanExplicit, where any non-zero value counts as true.
     */
    fun getDataBaseInsertValues(): ContentValues {
        val values = ContentValues()
        values.put(Evolution3Contract.DeviationGroup.ID, id)
        name.writeToDatabase(values, Evolution3Contract.DeviationGroup.NAME)
        values.put(Evolution3Contract.DeviationGroup.ALLOWED_WASTE_TYPES_IDS, Helpers.toJSONString(allowedWasteTypesIds))
        values.put(Evolution3Contract.DeviationGroup.ALLOWED_BIN_TYPES_IDS, Helpers.toJSONString(allowedBinTypesIds))
        values.put(Evolution3Contract.DeviationGroup.ALLOW_MULTIPLE_REGISTRATIONS, allowMultipleRegistrations)
        return values
    }

    companion object {
        /**
         * Keeps, in copies of the groups, the deviations allowed for the given waste types and bin
         * types (by the group's and the deviation's allowed lists), and when multiselect is on only
         * those that allow multiple registrations. Groups left without deviations are dropped.
         */
        fun filterDeviationGroups(
            multiselect: Boolean,
            deviationGroups: List<DeviationGroup>,
            wasteTypeIds: List<Long>,
            binTypeIds: List<Long>
        ): List<DeviationGroup> {
            // An empty allowed list lets everything through. Otherwise at least one given id must
            // be in it: allowedIds [3, 5] with ids [1, 5] passes, but with ids [1, 2] or an empty
            // ids list it fails, because any() on an empty list is false.
            fun allowed(allowedIds: List<Long>, ids: List<Long>) = allowedIds.isEmpty() || ids.any { it in allowedIds }

            // The copies reuse the original group's name and allowed-ID lists. Only the deviations
            // list is newly built, so editing a copy's deviations does not change the source
            // group.
            return deviationGroups.filter {
                // A group must pass both its waste-type check and its bin-type check before its
                // deviations are filtered. For example, a group with an empty bin list and waste
                // list [7] passes for waste types [7] and any bin types.
                allowed(it.allowedWasteTypesIds, wasteTypeIds) && allowed(it.allowedBinTypesIds, binTypeIds)
            }.map { group ->
                DeviationGroup(
                    group.id, group.name, group.allowedWasteTypesIds, group.allowedBinTypesIds, group.allowMultipleRegistrations,
                    group.deviations.filter { deviation ->
                        (!multiselect || deviation.multiRegistration) &&
                            allowed(deviation.allowedWasteTypesIds, wasteTypeIds) &&
                            allowed(deviation.allowedBinTypesIds, binTypeIds)
                    }.toMutableList()
                )
            }.filter { it.deviations.isNotEmpty() }
        }
    }
}
