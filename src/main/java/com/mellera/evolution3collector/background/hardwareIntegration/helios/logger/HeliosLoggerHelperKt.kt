/*
 * Log tag and folder names that HeliosLoggerHelper uses for its log messages and storage paths.
 */
package com.mellera.evolution3collector.background.hardwareIntegration.helios.logger

internal const val HELIOS_LOG_TAG = "HeliosLogger"
internal var loggerAppName = "Evolution3Collector"
internal var corruptHeliosDirectory = "CorruptHeliosLogs"
