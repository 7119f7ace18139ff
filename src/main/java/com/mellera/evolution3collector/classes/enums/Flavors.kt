/*
 * Three flavor identifiers whose constant names are used exactly as spelled.
 */
package com.mellera.evolution3collector.classes.enums

enum class Flavors {
    edp,
    mellera,
    newSecurity
}
