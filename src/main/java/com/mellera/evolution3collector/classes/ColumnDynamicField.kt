/*
 * Shows one dynamic field, selected by fieldIndex, taken from a row's products, product groups,
 * customers or service, depending on classType. getOriginalValue collects the raw field values,
 * and getValue turns them into one comma-separated string of distinct values. possibleValues loads
 * the matching field definition from the database so that boolean-type fields offer true/false
 * choices. columnID is derived from classType and fieldIndex, and the display name comes from the
 * serialized multi-language string.
 */
package com.mellera.evolution3collector.classes

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.database.DBDynamicFunctionDefinition

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ColumnDynamicField(
    @SerialName("displayName")
    private val multiLanguageName: MultiLanguageString,
    val fieldIndex: Int,
    val classType: Int):
    ColumnInterface {
        override val displayNameID: Int get() {
            return -1
        }

        override val displayName: String get() {
            return multiLanguageName.getCurrentLanguage()
        }

        override fun getValue(value: ListRowInterface): String? {
            val values = getOriginalValue(value) ?: return null

            // Values are deduplicated after conversion to text, so [3, 3, null] becomes "3, null".
            return values.map { it.toString() }.distinct().joinToString()
        }

        // classType: 0 = product, 1 = product group, 2 = customer, 3 = service
        override fun getOriginalValue(value: ListRowInterface): List<Any?>? {
            // A row lacking the requested entity list gives null, and any classType outside 0 to 3
            // also gives null.
            return when (classType) {
                0 -> {
                    value.getRowProducts()?.map { it.dynamicFields.dynamicFields[fieldIndex] }
                }
                1 -> {
                    value.getRowProductGroups()?.map { it.dynamicFields.dynamicFields[fieldIndex] }
                }
                2 -> {
                    value.getRowCustomers()?.map { it.dynamicFields.dynamicFields[fieldIndex] }
                }
                3 -> {
                    // A missing service yields null rather than a list holding one null, so
                    // getValue also returns null.
                    if (value.getRowService() == null) return null
                    listOf(value.getRowService()?.dynamicFields?.dynamicFields?.get(fieldIndex))
                }
                else -> {
                    null
                }
            }
        }

        override val columnType: List<Int> get() {
            // Maps classType 0 to 3 onto 4 to 7; any other classType throws here, unlike
            // getOriginalValue, which returns null.
            return listOf(when (classType) {
                0 -> {
                    4
                }
                1 -> {
                    5
                }
                2 -> {
                    6
                }
                3 -> {
                    7
                }
                else -> {
                    throw IllegalArgumentException("Unknown column type")
                }
            })
        }

        override val possibleValues: List<Pair<Any, String>>? get() {
            // The definitions are fetched again on every access. The result is null when there is
            // no context or no definition matching both classType and fieldIndex.
            val context = AppContext.appContext ?: return null
            val dynamicField = DBDynamicFunctionDefinition.getDynamicFunctionDefinition(
                context)?.find { it.classType == classType && it.fieldIndex == fieldIndex } ?: return null

            // Field types 5 and 11 only take true/false values
            if (dynamicField.fieldType == 5 ||
                dynamicField.fieldType == 11) {
                // If the string lookup fails, the label falls back to an empty string.
                val trueValue = (AppContext.appContext?.getString(R.string.true_value)) ?: ""
                val falseValue = (AppContext.appContext?.getString(R.string.false_value)) ?: ""

                return listOf(Pair(true, trueValue), Pair(false, falseValue))
            }

            return null
        }

        override val columnID: Int get() {
            // For classType 1 and fieldIndex 7 this gives 500 * 2 + 7 = 1007; ids stay distinct
            // across class types while fieldIndex is between 0 and 499.
            return 500 * (classType + 1) + fieldIndex
        }

        override val lockStatus: Boolean get() {
            return false
        }

        override fun toString(): String {
            return displayName
        }
}
