/*
 * Declares the bin, waste type and route repositories that a dependency container must provide.
 */
package com.mellera.evolution3collector.repositories

/**
 * App container for Dependency injection.
 */
interface AppContainer {
    val binSizeRepository: BinSizeRepository
    val binTypeRepository: BinTypeRepository
    val wasteTypeRepository: WasteTypeRepository
    val routesRepository: RoutesRepositoryInterface
}
