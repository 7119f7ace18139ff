/*
 * Four collection actions: batched fetch, full fetch, background fetch, delete-all.
 */
package com.mellera.evolution3collector.classes.enums

enum class CollectionActionType {
    GET_BATCHES,
    GET_ALL,
    BACKGROUND_GET_ALL,
    DELETE_ALL
}
