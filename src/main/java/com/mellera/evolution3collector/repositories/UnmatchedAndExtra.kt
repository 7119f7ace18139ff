/*
 * Pairs unmatched collections with extra service registration holders.
 */
package com.mellera.evolution3collector.repositories

import com.mellera.evolution3collector.classes.Collection

data class UnmatchedAndExtra(
    val unmatched: List<Collection>,
    val extra: List<ServiceRegistrationsHolder>

)
