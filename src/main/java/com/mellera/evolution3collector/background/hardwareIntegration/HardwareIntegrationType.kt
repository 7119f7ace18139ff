/*
 * Picks which integration service the manager creates; each value maps to one service.
 */
package com.mellera.evolution3collector.background.hardwareIntegration

enum class HardwareIntegrationType {
    Helios, Infinity
}
