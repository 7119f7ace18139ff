/*
 * Reads a parcelable array list from a bundle that may be null, returning a mutable copy or null.
 */
package com.mellera.evolution3collector.collectionPopups.inputFragments

import android.os.Bundle
import android.os.Parcelable

inline fun <reified T : Parcelable> Bundle?.getParcelableList(key: String): List<T>? {
    return this?.getParcelableArrayList<T>(key)?.toMutableList()
}
