/*
 * Defines the contract that each list column implements, plus a companion that holds the column
 * catalogue: fixed default sets per settings key, the full list of selectable columns, a
 * kotlinx.serialization module that registers every concrete column for polymorphic encoding, and
 * integer constants for column types and IDs. getColumns reads a saved layout from
 * SharedPreferences and falls back to a per-key default set with equal weights when nothing usable
 * is stored. It then makes sure the ColumnServiceColorStatus column comes first, inserting it with
 * a small weight if it is missing. Weights are fractions of the row; whenever the code inserts
 * that column, the set is rescaled to total 1.0.
 */
package com.mellera.evolution3collector.classes

import android.content.SharedPreferences
import com.mellera.evolution3collector.SavedColumn
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import kotlinx.serialization.modules.SerializersModule

/**
 * Implementations turn a ListRowInterface row into a display string (getValue) and a raw value for
 * filtering (getOriginalValue); the companion below builds and orders lists of them.
 */
interface ColumnInterface {

// Title to show in settings
	val displayName: String
// When two columns have the same displayName, the displayNameID is used to differentiate them
	val displayNameID: Int

// ID of column, used for saving to shared preferences
	val columnID: Int
// Callback when value of one or more cells need to be updated
	fun getValue(value: ListRowInterface): String?
// Callback to see if object should be shown when filtering
	fun getOriginalValue(value: ListRowInterface): Any?
	val columnType: List<Int>

	/**
	 * Each pair couples a raw value, which may itself be null, with its display string; the whole
	 * list is nullable.
	 */
	val possibleValues: List<Pair<Any?, String>>?

// Does this column have a lock-button and if the column is locked
	val lockStatus: Boolean

    companion object{
        /**
         * Returns the ordered columns with their weights for one settings key. The result always
         * has at least one entry, because the star column is added whenever it is absent, even to
         * an empty list.
         */
        fun getColumns(columnSharedPrefKey: String, sharedPref: SharedPreferences): List<SavedColumn> {
            // Get saved columns from SharedPreferences
            var columns: MutableList<SavedColumn>? = null
            
            // A missing key, a null or blank string, or a null result from deserializeColumns all
            // leave columns null, so the defaults below apply.
            if (sharedPref.contains(columnSharedPrefKey)) {
                val columnsJson = sharedPref.getString(columnSharedPrefKey, null)
                if (!columnsJson.isNullOrBlank()) {
                    // Copied into a mutable list because the star handling below removes and
                    // inserts entries.
                    columns = SavedColumn.deserializeColumns(columnsJson)?.toMutableList()
                }
            }
            
            // A stored but empty list is treated like no stored list. For example, the two default
            // columns of SETTING_COLUMNS each get 1.0 / 2 = 0.5.
            if (columns == null || columns.isEmpty()) {
                // Set columns depending on which key was used
                // Use default columns for fallback values
                if (columnSharedPrefKey == SettingsKeys.SETTING_COLUMNS.key) {
                    val defaultColumns = getDefaultColumns()
                    columns = defaultColumns.map { 
                        SavedColumn(it, 1.0f / defaultColumns.size)
                    }.toMutableList()
                } else if (columnSharedPrefKey == SettingsKeys.SETTING_COLUMNS_PRODUCT_SEARCH.key) {
                    // Three product-search defaults give each column 1.0 / 3 ≈ 0.333.
                    val defaultColumnsProductSearch = getDefaultColumnsProductSearch()
                    columns = defaultColumnsProductSearch.map { 
                        SavedColumn(it, 1.0f / defaultColumnsProductSearch.size)
                    }.toMutableList()
                } else if (columnSharedPrefKey == SettingsKeys.SETTING_COLUMNS_PRODUCT_GROUP_SEARCH.key) {
                    // Two product-group defaults give each column 0.5.
                    val defaultColumnsProductGroupSearch = getDefaultColumnsProductGroupSearch()
                    columns = defaultColumnsProductGroupSearch.map { 
                        SavedColumn(it, 1.0f / defaultColumnsProductGroupSearch.size)
                    }.toMutableList()
                } else {
                    // Empty list if key is undefined
                    columns = mutableListOf()
                }
            }
            
            // Make sure lonelyStar is always first column (after all other checks)
            val lonelyStarColumnID = ColumnServiceColorStatus().columnID
            // The match is by columnID, so a fresh ColumnServiceColorStatus is built only to read
            // its ID; any saved entry with that ID counts as the star column.
            val lonelyStarPosition = columns.indexOfFirst { 
                it.column.columnID == lonelyStarColumnID 
            }
            
            // When found, the star column is only moved to index 0; no weights are changed in this
            // branch.
            if (lonelyStarPosition != -1) {
                // Move lonelyStar to first position
                val star = columns.removeAt(lonelyStarPosition)
                columns.add(0, star)
            } else {
                // Set a small weight for the column
                val starColumn = SavedColumn(ColumnServiceColorStatus(), 0.03f)
                
                // Adjust all other columns to make room for star by reducing their weights
                if (columns.isNotEmpty()) {
                    // Summed as Double and then narrowed to Float. The sum may differ from 1.0 if
                    // the saved weights did not add up.
                    val currentTotal = columns.sumOf { it.weight.toDouble() }.toFloat()
                    if (currentTotal > 0) {
                        // Normalize remaining columns to 0.97f, reserving 0.03f for star column
                        for (i in columns.indices) {
                            // Proportional rescale so the others total 0.97. For example, weights
                            // 2 and 1 (total 3) become 0.6467 and 0.3233, and the 0.03 star column
                            // brings the total to 1.0.
                            columns[i].weight = columns[i].weight / currentTotal * 0.97f
                        }
                    } else {
                        // If all weights are 0, distribute evenly
                        val evenWeight = 0.97f / columns.size
                        for (i in columns.indices) {
                            columns[i].weight = evenWeight
                        }
                    }
                }
                
                // Add star column to the beginning
                columns.add(0, starColumn)
            }
            
            // The star column is at index 0 in every case; the other columns keep their saved or
            // default order.
            return columns
        }

        /**
         * Default layout for the SETTING_COLUMNS key. List order becomes left-to-right order after
         * the star column.
         */
        fun getDefaultColumns(): List<ColumnInterface> {
            val defaultColumns: MutableList<ColumnInterface> = mutableListOf()
            defaultColumns.add(ColumnAddress())
            defaultColumns.add(ColumnServiceDescription())
			return defaultColumns
        }
        /**
         * Default layout for the product-search key; each call creates new column instances.
         */
        private fun getDefaultColumnsProductSearch(): List<ColumnInterface> {
            val defaultColumns: MutableList<ColumnInterface> = mutableListOf()
            defaultColumns.add(ColumnAddress())
            defaultColumns.add(ColumnWasteType())
            defaultColumns.add(ColumnBinType())
			return defaultColumns
        }

        /**
         * Default layout for the product-group-search key, with the product group number ahead of
         * the address.
         */
        private fun getDefaultColumnsProductGroupSearch(): List<ColumnInterface> {
            val defaultColumns: MutableList<ColumnInterface> = mutableListOf()
            defaultColumns.add(ColumnProductGroupNumber())
            defaultColumns.add(ColumnAddress())
			return defaultColumns
        }

		/**
		 * Returns a new ColumnLocalServiceOrder on each call.
		 */
		fun getLocalServiceOrderColumn(): ColumnInterface = ColumnLocalServiceOrder()

        /**
         * Builds the selectable columns as new instances on every call. Dynamic fields come after
         * the fixed ones, sorted by classType; sortedBy is stable, so fields with the same
         * classType keep their input order. A null or empty list adds nothing.
         */
        fun getDefaultValues(dynamicFields: List<DynamicFieldsDefinition>? = null): MutableList<ColumnInterface> {
            val defaultColumns: MutableList<ColumnInterface> = mutableListOf()
            defaultColumns.add(ColumnOneTime())
            defaultColumns.add(ColumnWasteType())
            defaultColumns.add(ColumnBinType())
            defaultColumns.add(ColumnBinSize())
            defaultColumns.add(ColumnProductNumber())
            defaultColumns.add(ColumnServiceStatus())
            defaultColumns.add(ColumnProductArea())
            defaultColumns.add(ColumnPrimaryCustomer())
            defaultColumns.add(ColumnAddress())
            defaultColumns.add(ColumnRFID())
            defaultColumns.add(ColumnServiceDescription())
            defaultColumns.add(ColumnActive())
            defaultColumns.add(ColumnProductGroupNumber())
            defaultColumns.add(ColumnSecondaryCustomer())
            defaultColumns.add(ColumnServiceCustomer())
            defaultColumns.add(ColumnPrimaryCustomerNumber())
            defaultColumns.add(ColumnSecondaryCustomerNumber())
            defaultColumns.add(ColumnBinAmount())
            defaultColumns.add(ColumnServiceOrder())
            defaultColumns.add(ColumnWeight())
			defaultColumns.add(ColumnDeviation())
            defaultColumns.add(ColumnHandledProducts())
            defaultColumns.add(ColumnServiceSecondStatus())
			defaultColumns.add(ColumnLocalServiceOrder())
			defaultColumns.add(ColumnServiceColorStatus())

            
            // Add dynamic field columns if provided
            dynamicFields?.sortedBy { it.classType }?.forEach { fieldDef ->
                defaultColumns.add(ColumnDynamicField(fieldDef.name, fieldDef.fieldIndex, fieldDef.classType))
            }
            
            return defaultColumns
        }
        
        /**
         * Same list as getDefaultValues, plus ColumnDistanceToTablet appended last;
         * getDefaultValues never includes that column.
         */
        fun getAllValues(dynamicFields: List<DynamicFieldsDefinition>? = null): MutableList<ColumnInterface> {
            val allValues = getDefaultValues(dynamicFields)
            allValues.add(ColumnDistanceToTablet())
            return allValues
        }

		// Serializers module for all column types
		val module = SerializersModule {
			// Basic columns
			polymorphic(ColumnInterface::class, ColumnOneTime::class, ColumnOneTime.serializer())
			// Every concrete column that can be stored as ColumnInterface needs a registration
			// here. Without one, polymorphic encoding or decoding of that class fails with a
			// serialization exception.
			polymorphic(ColumnInterface::class, ColumnWasteType::class, ColumnWasteType.serializer())
			polymorphic(ColumnInterface::class, ColumnBinType::class, ColumnBinType.serializer())
			polymorphic(ColumnInterface::class, ColumnProductNumber::class, ColumnProductNumber.serializer())
			polymorphic(ColumnInterface::class, ColumnBinSize::class, ColumnBinSize.serializer())
			polymorphic(ColumnInterface::class, ColumnServiceStatus::class, ColumnServiceStatus.serializer())
			polymorphic(ColumnInterface::class, ColumnProductArea::class, ColumnProductArea.serializer())
			polymorphic(ColumnInterface::class, ColumnPrimaryCustomer::class, ColumnPrimaryCustomer.serializer())
			polymorphic(ColumnInterface::class, ColumnAddress::class, ColumnAddress.serializer())
			polymorphic(ColumnInterface::class, ColumnRFID::class, ColumnRFID.serializer())
			polymorphic(ColumnInterface::class, ColumnServiceDescription::class, ColumnServiceDescription.serializer())
			polymorphic(ColumnInterface::class, ColumnDynamicField::class, ColumnDynamicField.serializer())

			// Additional columns
			polymorphic(ColumnInterface::class, ColumnActive::class, ColumnActive.serializer())
			polymorphic(ColumnInterface::class, ColumnProductGroupNumber::class, ColumnProductGroupNumber.serializer())
			polymorphic(ColumnInterface::class, ColumnSecondaryCustomer::class, ColumnSecondaryCustomer.serializer())
			polymorphic(ColumnInterface::class, ColumnServiceCustomer::class, ColumnServiceCustomer.serializer())
			polymorphic(ColumnInterface::class, ColumnBinAmount::class, ColumnBinAmount.serializer())
			polymorphic(ColumnInterface::class, ColumnServiceOrder::class, ColumnServiceOrder.serializer())
			polymorphic(ColumnInterface::class, ColumnWeight::class, ColumnWeight.serializer())
			// Registered although only getAllValues offers this column, so saved layouts that
			// contain it can still be decoded.
			polymorphic(ColumnInterface::class, ColumnDistanceToTablet::class, ColumnDistanceToTablet.serializer())
			polymorphic(ColumnInterface::class, ColumnDeviation::class, ColumnDeviation.serializer())
			polymorphic(ColumnInterface::class, ColumnHandledProducts::class, ColumnHandledProducts.serializer())
			polymorphic(ColumnInterface::class, ColumnPrimaryCustomerNumber::class, ColumnPrimaryCustomerNumber.serializer())
			polymorphic(ColumnInterface::class, ColumnSecondaryCustomerNumber::class, ColumnSecondaryCustomerNumber.serializer())
			polymorphic(ColumnInterface::class, ColumnLocalServiceOrder::class, ColumnLocalServiceOrder.serializer())
			polymorphic(ColumnInterface::class, ColumnServiceSecondStatus::class, ColumnServiceSecondStatus.serializer())
			polymorphic(ColumnInterface::class, ColumnServiceColorStatus::class, ColumnServiceColorStatus.serializer())
		}

		// Column Types
		const val COLUMN_TYPE_PRODUCT = 0
		/**
		 * A column's columnType is a list, so one column can carry several of these values.
		 */
		const val COLUMN_TYPE_CUSTOMER = 1
		const val COLUMN_TYPE_SERVICE = 2
		const val COLUMN_TYPE_PRODUCT_GROUP = 3
		/**
		 * The dynamic-field variants (4–7) are for columns built from DynamicFieldsDefinition
		 * entries.
		 */
		const val COLUMN_TYPE_PRODUCT_DYNAMIC_FIELD = 4
		const val COLUMN_TYPE_PRODUCT_GROUP_DYNAMIC_FIELD = 5
		const val COLUMN_TYPE_CUSTOMER_DYNAMIC_FIELD = 6
		const val COLUMN_TYPE_SERVICE_DYNAMIC_FIELD = 7

		// Column IDs
		const val COLUMN_ID_SERVICE_ONE_TIME = 0
		/**
		 * IDs must stay distinct. getColumns recognises the star column by comparing columnID
		 * values, and per the interface comment these IDs are used when saving to shared
		 * preferences.
		 */
		const val COLUMN_ID_PRODUCT_WASTE_TYPE = 1
		const val COLUMN_ID_PRODUCT_BIN_TYPE = 2
		const val COLUMN_ID_PRODUCT_PRODUCT_NUMBER = 3
		const val COLUMN_ID_PRODUCT_BIN_SIZE = 4
		const val COLUMN_ID_SERVICE_STATUS = 5
		const val COLUMN_ID_AREA = 6
		const val COLUMN_ID_PRIMARY_CUSTOMER = 7
		const val COLUMN_ID_PRODUCT_ADDRESS = 8
		const val COLUMN_ID_PRODUCT_RFID = 9
		const val COLUMN_ID_SERVICE_DESCRIPTION = 10
		const val COLUMN_ID_ACTIVE = 11
		const val COLUMN_ID_PRODUCT_GROUP_NUMBER = 12
		const val COLUMN_ID_SECONDARY_CUSTOMER = 13
		const val COLUMN_ID_SERVICE_CUSTOMER = 14
		const val COLUMN_ID_BIN_AMOUNT = 15
		const val COLUMN_ID_SERVICE_ORDER = 16
		const val COLUMN_ID_WEIGHT = 17
		const val COLUMN_ID_DISTANCE_TO_TABLET = 18	
		const val COLUMN_ID_DEVIATIONS = 19
		const val COLUMN_ID_HANDLED_PRODUCTS = 20
		const val COLUMN_ID_PRIMARY_CUSTOMER_NUMBER = 21
		const val COLUMN_ID_SECONDARY_CUSTOMER_NUMBER = 22
		const val COLUMN_ID_SERVICE_SECOND_STATUS = 23
		const val COLUMN_ID_LOCAL_SERVICE_ORDER = 24
		const val COLUMN_ID_EDIT_COLUMN = 25


		/**
		 * This value sits well above the fixed IDs 0–25.
		 */
		const val COLUMN_ID_DYNAMIC_FIELD = 500
    }
}
