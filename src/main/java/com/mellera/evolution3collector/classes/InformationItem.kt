/*
 * A mutable key, header and value triple, with no behaviour of its own.
 */
package com.mellera.evolution3collector.classes

class InformationItem(var key: String, var header: String, var value: String) {

}
