/*
 * Stored as ordinals, so reordering entries changes decoded database values.
 */
package com.mellera.evolution3collector.classes

enum class HardwareModuleType
{
	HELIOS,
	INFINITY;


	companion object
	{
		fun fromOrdinal(value: Int): HardwareModuleType
		{
			return entries[value]
		}
	}
}
