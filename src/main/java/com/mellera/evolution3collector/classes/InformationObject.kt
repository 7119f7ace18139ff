package com.mellera.evolution3collector.classes

/**
 * One titled group of information rows, e.g. one product with its fields.
 */
class InformationObject(var header: String, var content: MutableList<InformationItem>) {

    /**
     * Drops rows whose key already came earlier, keeping the first of each key.
     */
    fun distinctContent() {
        content = content.distinctBy { it.key }.toMutableList()
    }
}
