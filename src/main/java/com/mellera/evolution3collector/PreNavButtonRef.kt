/*
 * Extension that forwards the position unchanged to preNavButtonClick.
 */
package com.mellera.evolution3collector

fun CollectionActivity.preNavButtonRef(position: Int) = preNavButtonClick(position)
