/*
 * Carries the optional route and vehicle that every InfoBarItem generator reads.
 */
package com.mellera.evolution3collector.classes

data class InfoBarItemDataSource (var route: Route?, var vehicle: Vehicle?)
