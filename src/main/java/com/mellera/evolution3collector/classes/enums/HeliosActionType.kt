/*
 * Names four Helios actions: batched get, full get, background get, delete all.
 */
package com.mellera.evolution3collector.classes.enums

enum class HeliosActionType {
    GET_BATCHES, GET_ALL, BACKGROUND_GET_ALL, DELETE_ALL
}
