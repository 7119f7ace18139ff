/*
 * Defines four movement direction constants; declaration order gives their ordinals.
 */
package com.mellera.evolution3collector.misc

public enum class MovementDirection{
    Up,
    Down,
    Top,
    Bottom
}
