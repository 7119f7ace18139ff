/*
 * Three states a handled file can be in: unsent, waiting, removal failed.
 */
package com.mellera.evolution3collector.classes.enums

enum class FileHandleStatus {
    NOT_SENT,
    ON_WAITING,
    REMOVE_FAILED
}
