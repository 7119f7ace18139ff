/*
 * Three choices of what a marker shows: products, total tasks, tasks left.
 */
package com.mellera.evolution3collector.classes.enums

enum class MarkerContent {
    PRODUCTS,
    TOTAL_TASKS,
    TASKS_LEFT;

}
