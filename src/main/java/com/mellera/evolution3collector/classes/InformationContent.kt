/*
 * Holds two lists of InformationObject, info and details. toSingleItemListList flattens both into
 * one list of their InformationItem contents, with all info items first and then all details
 * items, each in its original order. empty() builds an instance with two empty mutable lists.
 */
package com.mellera.evolution3collector.classes

class InformationContent(var info: List<InformationObject>, var details: List<InformationObject> ) {

    fun toSingleItemListList(): List<InformationItem>{
        var items = mutableListOf<InformationItem>()
        val inf = info.flatMap{ it.content }
        val det = details.flatMap{ it.content }
        items.addAll(inf)
        items.addAll(det)
        return items
    }

    companion object{
        fun empty(): InformationContent{
            return InformationContent(mutableListOf(), mutableListOf())
        }
    }
}
