/*
 * Serializable wrapper that lets the polymorphic list be stored as one JSON value.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable

@Serializable
class DynamicFunctionsList(
    var dynamicFunctions: List<DynamicFunctions>,
)
