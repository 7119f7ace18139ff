/*
 * Supplies the app's repositories, each built lazily on first access from the shared huxleyHandler
 * and Context, then reused. Only the routes repository also gets a database-backed data source and
 * the private "ADMIN_SETTINGS" preferences.
 */
package com.mellera.evolution3collector.repositories

import android.content.Context

import com.mellera.evolution3collector.background.huxleyService.HuxleyHandler
import com.mellera.evolution3collector.background.huxleyService.HuxleyService
import com.mellera.evolution3collector.database.DBRouteDataSource

class DefaultAppContainer (huxleyHandler: HuxleyHandler, context: Context): AppContainer {

    override val routesRepository: RoutesRepositoryInterface by lazy {
        // The handler must be a HuxleyService, or this cast throws when routesRepository is first
        // read.
        RoutesRepository(huxleyHandler as HuxleyService, DBRouteDataSource(context) as RouteDataSource, context.getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE))
    }

    override val binTypeRepository: BinTypeRepository by lazy {
        BinTypeRepository(huxleyHandler, context)
    }

    override val wasteTypeRepository: WasteTypeRepository by lazy {
        WasteTypeRepository(huxleyHandler, context)
    }

    override val binSizeRepository: BinSizeRepository by lazy {
        BinSizeRepository(huxleyHandler, context)
    }
}
