/*
 * Lets a settings tab be told to persist its values.
 */
package com.mellera.evolution3collector

interface UserSettingsTabInterface
{
    fun save()
}
