/*
 * Function codes, each with a numeric code and a display label, grouped into activate, fallback
 * and whitelist sets.
 */
package com.mellera.evolution3collector.classes.enums

/**
 * number is not the ordinal: no constant has 4, so STOP_LIFT is ordinal 4 but number 5.
 */
enum class InfinityFunctionTypes(val number: Int, val readableName : String) {
    BLACK(0, "Orange"),
    WHITE(1, "White"),
    OFF(2, "Off"),
    ACTIVATE(3, "Activate"),
    STOP_LIFT(5, "Stop lift"),
    ACTIVATE_1(6, "Activate 1"),
    ACTIVATE_2(7, "Activate 2"),
    ACTIVATE_3(8, "Activate 3"),
    ACTIVATE_4(9, "Activate 4");

    companion object {
        val activateTypes = listOf(ACTIVATE, ACTIVATE_1, ACTIVATE_2, ACTIVATE_3, ACTIVATE_4)

        val fallbackTypes = listOf(BLACK, WHITE, STOP_LIFT)

        val whiteListTypes = listOf(WHITE, ACTIVATE, ACTIVATE_1, ACTIVATE_2, ACTIVATE_3, ACTIVATE_4)
    }
}
