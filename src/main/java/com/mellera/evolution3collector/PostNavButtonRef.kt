/*
 * Extension that forwards the position unchanged to postNavButtonClick.
 */
package com.mellera.evolution3collector

fun CollectionActivity.postNavButtonRef(position: Int) = postNavButtonClick(position)
