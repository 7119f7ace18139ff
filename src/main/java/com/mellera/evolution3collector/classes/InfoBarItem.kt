/*
 * Defines the info-bar entries a user can choose. Each entry has a stable integer id, a localized
 * label and a generator that formats a string from the route and vehicle in an
 * InfoBarItemDataSource. The companion stores the chosen ids in the USER_SETTINGS preferences as a
 * comma-separated string and maps them back to entries with getById. getValue reads an already
 * computed value from (id, value) pairs. Labels use built-in English text when
 * AppContext.appContext is null.
 */
package com.mellera.evolution3collector.classes

import android.content.Context

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.MainActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.database.DBRegistration
import com.mellera.evolution3collector.misc.Helpers
import kotlin.math.max

enum class InfoBarItem {
    RouteName {
        override val id get() = ROUTE_NAME
        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.route_name) ?: "Route name"

        override fun generateValue(ds: InfoBarItemDataSource): String {
            return ds.route?.routeName?.currentLanguage ?: ""
        }

    },
    RouteDate {
        override val id get() = ROUTE_DATE
        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.route_date) ?: "Route date"

        override fun generateValue(ds: InfoBarItemDataSource): String {
            // Yields an empty string when there is no route or when formatDate returns null.
            return DateTimeZoneFormat.formatDate(ds.route?.routeDate) ?: ""
        }
    },
    Progress {
        override val id get() = PROGRESS
        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.handled) ?: "Handled"

        // Formats handled/total from servicesStatus, for example (3, 10) gives "3/10". With no
        // route, both sides are empty and the result is "/".
        override fun generateValue(ds: InfoBarItemDataSource): String {
            return "${ds.route?.servicesStatus?.first ?: ""}/${ds.route?.servicesStatus?.second ?: ""}"
        }
    },
    MaxWeight {
        override val id get() = MAX_WEIGHT
        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.vehicle_max_weight) ?: "Max weight"

        // Uses the data source vehicle's own maxWeight when it is set. Otherwise it shows the
        // vehicle type's default, taken from ds.vehicle or, if that is null, from
        // MainActivity.vehicle.
        override fun generateValue(ds: InfoBarItemDataSource): String {
            return if (ds.vehicle?.maxWeight != null) {
                (ds.vehicle ?: MainActivity.vehicle)?.maxWeight?.toString() ?: ""
            } else {
                (ds.vehicle ?: MainActivity.vehicle)?.vehicleType?.defaultMaxWeight?.toString() ?: ""
            }
        }
    },
    CurrentLoad {
        override val id get() = CURRENT_LOAD

        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.current_load) ?: "Current load"

        override fun generateValue(ds: InfoBarItemDataSource): String {
            // Rounds the load to one decimal place through Helpers.roundTo and falls back to
            // MainActivity.vehicle when the data source has no vehicle.
            return (ds.vehicle ?: MainActivity.vehicle)?.let { Helpers.roundTo(it.currentLoad, 1).toString() } ?: ""
        }
    },
    UnManagedServices {
        override val id get() = UN_MANAGED_BINS

        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.unhandled_bin_amount) ?: "Unhandled bin amount"

        override fun generateValue(ds: InfoBarItemDataSource): String {
            // Takes total minus handled and clamps it at zero. For example (3, 10) gives "7", and
            // a missing route counts both as 0, giving "0".
            return max((ds.route?.servicesStatus?.second ?: 0) - (ds.route?.servicesStatus?.first ?: 0), 0).toString()
        }
    },
    UnHandledProducts {
        override val id get() = UNHANDLED_PRODUCTS

        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.unhandled_Products) ?: "Unhandled Products"

        // Sums the pair components over all services: pairs (2,5) and (1,4) give 9 - 3 = "6".
        // Unlike UnManagedServices, the result is not clamped at zero.
        override fun generateValue(ds: InfoBarItemDataSource): String {
            val services = ds.route?.services ?: return ""
            ColumnHandledProducts().apply {
                val r = services.map { getOriginalValue(it) }
                return ( r.sumOf { it.second } - r.sumOf { it.first } ).toString()
            }
        }
    },
    ProgressProducts {
        override val id get() = PROGRESS_PRODUCTS

        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.handled_products) ?: "Handled products"

        // Gives the same sums as UnHandledProducts, shown as first/second, for example "3/9".
        override fun generateValue(ds: InfoBarItemDataSource): String {
            val services = ds.route?.services ?: return ""
            ColumnHandledProducts().apply {
                val r = services.map { getOriginalValue(it) }
                return "${r.sumOf { it.first }}/${ r.sumOf { it.second } }"
            }
        }
    },
    ProgressRegistration {
        override val id get() = PROGRESS_REGISTRATION

        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.amount_registration) ?: "Handled Registration"

        // Counts registrations in the database for the route's id and date. If a route exists
        // while AppContext.appContext is null, the !! throws.
        override fun generateValue(ds: InfoBarItemDataSource): String {
            ds.route?.let {
                return DBRegistration.getRegistrationsCount(AppContext.appContext!!, it.routeID, it.routeDate).toString()
            }
            return ""
        }
    },
    OneTimeServices {
        override val id get() = ONETIME

        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.one_time) ?: "One Time"

        override fun generateValue(ds: InfoBarItemDataSource): String {
            val services = ds.route?.services
            return services?.filter { it.oneTime }?.count()?.toString() ?: ""
        }
    },
    DeviationsServices {
        override val id get() = DEVIATIONS

        override val displayName: String
            get() = AppContext.appContext?.getString(R.string.deviation) ?: "Deviations"

        override fun generateValue(ds: InfoBarItemDataSource): String {
            val services = ds.route?.services
            // Counts the services whose status equals 3. It yields an empty string when there is
            // no route or no services list.
            return services?.filter { it.status == 3 }?.count()?.toString() ?: ""
        }
    };



    /**
     * Returns the value paired with this entry's id. If the id appears more than once, the first
     * match wins, and an empty string is returned when it is absent.
     */
    fun getValue(si: List<Pair<Int, String>>): String {
        return si.firstOrNull() { it.first == id }?.second ?: ""
    }

    abstract fun generateValue(ds: InfoBarItemDataSource): String

    abstract val id: Int
    abstract val displayName: String

    companion object {
        fun getAll(): ArrayList<InfoBarItem> {
            return ArrayList(entries)
        }

        /**
         * Returns null for an id that matches no entry.
         */
        fun getById(value: Int): InfoBarItem? {
            return entries.firstOrNull { it.id == value }
        }

        /**
         * Parses the stored string by splitting on commas, trimming, and dropping non-integers, so
         * "1, 3,x" gives [1, 3]. A null or blank string gives [PROGRESS] rather than a parsed
         * defaultSettings. A string with no valid integers gives an empty list.
         */
        fun loadStoredSettings(context: Context, key: String, defaultSettings: String): List<Int> {

             val result = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).getString(key, defaultSettings)
                result?.let { str->
                    if(str.isNotBlank()) {
                        return str.split(",").mapNotNull { it.trim().toIntOrNull() }
                    }
                }
            return listOf(PROGRESS)
        }

        /**
         * joinToString separates values with ", ", so [1, 3] is stored as "1, 3", which
         * loadStoredSettings trims back. commit writes synchronously.
         */
        fun storeSettings(context: Context, key: String, values: List<Int>) {
            context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE).edit().apply {
                putString(key, values.joinToString())
                commit()
            }
        }

        /**
         * Marks the entries whose values come from the vehicle rather than the route.
         */
        val getVehicleInfo: Set<InfoBarItem> = setOf(
            MaxWeight,
            CurrentLoad
        )


        /**
         * These ids are persisted in preferences and matched by getById, so each must stay unique
         * and unchanged.
         */
        const val ROUTE_NAME = 0x1
        const val ROUTE_DATE = 0x2
        const val PROGRESS = 0x3
        const val MAX_WEIGHT = 0x4
        const val CURRENT_LOAD = 0x5
        const val UN_MANAGED_BINS = 0x6
        const val UNHANDLED_PRODUCTS = 0x7
        const val PROGRESS_PRODUCTS = 0x8
        const val PROGRESS_REGISTRATION = 0x9
        const val ONETIME = 0xA
        const val DEVIATIONS = 0xB
    }
}
