package com.mellera.evolution3collector.repositories

/**
 * Pairs the successful registration holders with the failed lists.
 */
data class ConnectCollectionsResult (
    val successList: MutableList<ServiceRegistrationsHolder>,
    val failedList: FailedLists
)
