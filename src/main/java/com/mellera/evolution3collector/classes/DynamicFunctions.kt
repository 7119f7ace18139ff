/*
 * Builds, filters and stores the list of dynamic functions, which are action entries that each
 * carry display resources, a numeric ID and flags. getFunctions reads a JSON list from preferences
 * and decodes it through the polymorphic module. It falls back to the default list when nothing
 * usable is stored, then applies the admin preferences on top. saveFunctions writes the list back
 * with the same Json setup, so the two must stay in step. The fixed groups (all, change order,
 * manual collection, service request) are new instances on every call, so none of them shares
 * state with the stored list.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.collectionPopups.CollectionFragmentData

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

/**
 * Common contract for every action; instances are stored polymorphically, so each concrete class
 * must also appear in module.
 */
interface DynamicFunctions {
    @get:StringRes val displayNameID: Int
    @get:ColorRes val backgroundColor: Int
    @get:ColorRes val foregroundColor: Int
    @get:ColorRes val disableBackgroundColor: Int
    @get:ColorRes val disableForegroundColor: Int
    @get:DrawableRes val imageID: Int
    /**
     * Compared as a string against the admin allowed set in getFunctions, and expected to be
     * unique among getAllFunctions by getFunctionById.
     */
    val dynamicFunctionID: Int
    /**
     * getDefault keeps only instances whose enabled is true right after construction.
     */
    var enabled: Boolean
    val functionBarEnabled: Boolean
    val enabledForMultiSelect: Boolean

    val isEnabledAsSecondary: Boolean
    fun getDisplayName(context: Context) : String
    fun preRunConditions(context: Context, values: List<CollectionFragmentData>) : Pair<Boolean, String?>
    fun opensPopup() : Boolean

    // To add more Dynamic Functions add them into getAllFunctions and also register them in module

    companion object {
        /**
         * Unlike getAllFunctions, this leaves out DynamicFunctionCreateService and drops any
         * instance whose enabled is false.
         */
        private fun getDefault(): MutableList<DynamicFunctions> {
            return mutableListOf(
                DynamicFunctionInputs(),
                DynamicFunctionInformation(),
                DynamicFunctionLabel(),
                DynamicFunctionNavigate(),
                DynamicFunctionComment(),
                DynamicFunctionDeviation(),
                DynamicFunctionCamera(),
                DynamicFunctionSetPosition(),
                DynamicFunctionDone(),
            ).filter { it.enabled }.toMutableList()
        }

        /**
         * Filters fresh instances by functionBarEnabled, not the user's saved list from
         * getFunctions.
         */
        fun getFunctionBarFunctions() : List<DynamicFunctions> {
            return getAllFunctions().filter { it.functionBarEnabled }.toMutableList()
        }

        fun getAllFunctions() : List<DynamicFunctions> {
            return mutableListOf(
                DynamicFunctionInputs(),
                DynamicFunctionInformation(),
                DynamicFunctionLabel(),
                DynamicFunctionNavigate(),
                DynamicFunctionComment(),
                DynamicFunctionDeviation(),
                DynamicFunctionCamera(),
                DynamicFunctionSetPosition(),
                DynamicFunctionDone(),
                DynamicFunctionCreateService(),
            )
        }

        fun getAllChangeServiceOrderFunctions() : List<DynamicFunctions> {
            return mutableListOf(
                DynamicFunctionSave(),
                DynamicFunctionCancel(),
                DynamicFunctionMoveToTheTop(),
                DynamicFunctionMoveToTheBottom(),
                DynamicFunctionMoveUpOneStep(),
                DynamicFunctionMoveDownOneStep(),
            )
        }

        fun getManualCollectionFunctions() : List<DynamicFunctions> {
            return mutableListOf(
                DynamicFunctionPlaceAtSelected(),
                DynamicFunctionAddAsExtra(),
                DynamicFunctionAddAllAsExtra(),
                DynamicFunctionChangeRoute(),
            )
        }

        fun getServiceRequestFunctions() : List<DynamicFunctions> {
            return listOf(
                DynamicFunctionAcceptServiceRequest(),
                DynamicFunctionDenyServiceRequest(),
                DynamicFunctionSelectAll(),
            )
        }

        /**
         * The stored order is kept; only filtering removes entries, and the result is a new list
         * separate from what is stored.
         */
        fun getFunctions(preferences: SharedPreferences, adminPreferences: SharedPreferences): List<DynamicFunctions> {
            val functions : List<DynamicFunctions>
            // Null means nothing has been saved yet, which is the only case where defaults are
            // written back.
            val jsonString = preferences.getString(SettingsKeys.SETTINGS_DYNAMIC_FUNCTIONS.key, null)

            // Saving here means the next call takes the decode path instead of rebuilding the
            // defaults.
            if (jsonString == null)  {
                functions = getDefault()
                saveFunctions(preferences, functions)
            } else {
                val json = Json {
                    allowStructuredMapKeys = true
                    serializersModule = module
                }
                val holder = json.decodeFromString<DynamicFunctionsList>(jsonString)
                // A stored but empty list is replaced by the defaults in the result, but storage
                // is not rewritten.
                functions = if (holder.dynamicFunctions.isEmpty()) {
                    getDefault()
                } else {
                    holder.dynamicFunctions
                }
            }
            // With the default empty set, only the entry with ID 7 passes the filter below.
            val allowed = adminPreferences.getStringSet(SettingsKeys.ADMIN_DYNAMIC_FUNCTIONS.key, HashSet())

            // Example: stored IDs 1, 3, 7, 10 with allowed {"1","10"} keep 1, 7 and 10; ID 7
            // passes whatever the admin set holds.
            val filteredFunctions = functions.filter { (allowed != null && allowed.contains(it.dynamicFunctionID.toString())) || it.dynamicFunctionID == 7 }.toMutableList()

            val doneIndex = filteredFunctions.indexOfFirst { it.dynamicFunctionID == 10 }

            // Removal happens only when the admin flag is true and ID 10 survived the allowed
            // filter, so an unallowed ID 10 stays in storage.
            if (doneIndex != -1 && adminPreferences.getBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)) {
                filteredFunctions.removeAt(doneIndex)
                // This saves the unfiltered list without ID 10, so functions excluded by the admin
                // set stay in storage.
                saveFunctions(preferences, functions.filter { it.dynamicFunctionID != 10 })
            }

            return filteredFunctions
        }

        /**
         * The Json configuration must match the one in getFunctions, or saved data may not decode;
         * apply() writes asynchronously.
         */
        fun saveFunctions(preferences: SharedPreferences, functions: List<DynamicFunctions>) {
            val editor = preferences.edit()
            val holder = DynamicFunctionsList(functions)

            val json = Json {
                allowStructuredMapKeys = true
                serializersModule = module
            }
            val jsonS = json.encodeToString<DynamicFunctionsList>(holder)

            editor.putString(SettingsKeys.SETTINGS_DYNAMIC_FUNCTIONS.key, jsonS).apply()
        }

        /**
         * Searches new instances from getAllFunctions, so IDs that exist only in other groups
         * throw as not found; duplicates also throw.
         */
        fun getFunctionById(id: Int): DynamicFunctions {
            val results = getAllFunctions().filter { it.dynamicFunctionID == id }
            return if (results.size > 1) {
                throw IllegalArgumentException("Got more then one dynamic function with id: $id")
            } else if (results.isEmpty()) {
                throw IllegalArgumentException("Failed to find dynamic function with id: $id")
            } else {
                results[0]
            }
        }

        /**
         * DynamicFunctionFavouriteDeviation is registered although none of these builders create
         * it, so it can still be encoded and decoded if it is in a saved list.
         */
        val module = SerializersModule {
            polymorphic(DynamicFunctions::class) {
                subclass(DynamicFunctionInformation::class)
                subclass(DynamicFunctionCamera::class)
                subclass(DynamicFunctionLabel::class)
                subclass(DynamicFunctionNavigate::class)
                subclass(DynamicFunctionComment::class)
                subclass(DynamicFunctionDeviation::class)
                subclass(DynamicFunctionInputs::class)
                subclass(DynamicFunctionFavouriteDeviation::class)
                subclass(DynamicFunctionCreateService::class)
                subclass(DynamicFunctionSetPosition::class)
                subclass(DynamicFunctionDone::class)
                subclass(DynamicFunctionChangeRoute::class)
                subclass(DynamicFunctionPlaceAtSelected::class)
                subclass(DynamicFunctionAddAllAsExtra::class)
                subclass(DynamicFunctionAddAsExtra::class)
                subclass(DynamicFunctionSave::class)
                subclass(DynamicFunctionCancel::class)
                subclass(DynamicFunctionMoveToTheTop::class)
                subclass(DynamicFunctionMoveToTheBottom::class)
                subclass(DynamicFunctionMoveUpOneStep::class)
                subclass(DynamicFunctionMoveDownOneStep::class)
                subclass(DynamicFunctionAcceptServiceRequest::class)
                subclass(DynamicFunctionDenyServiceRequest::class)
                subclass(DynamicFunctionSelectAll::class)
            }
        }
    }
}
