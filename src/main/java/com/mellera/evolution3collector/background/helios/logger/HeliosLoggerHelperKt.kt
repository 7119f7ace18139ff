/*
 * Holds module-internal logger settings: the log tag, the app folder name and the subfolder for
 * corrupt Helios files. The two folder names are mutable vars.
 */
@file:JvmName("HeliosLoggerHelperKt")

package com.mellera.evolution3collector.background.helios.logger

internal const val HELIOS_LOG_TAG = "HeliosLogger"
internal var loggerAppName = "Evolution3Collector"
internal var corruptHeliosDirectory = "CorruptHeliosLogs"
