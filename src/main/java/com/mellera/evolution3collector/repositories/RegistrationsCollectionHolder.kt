/*
 * Pairs one registration with the collection it may belong to, which defaults to null.
 */
package com.mellera.evolution3collector.repositories

import com.mellera.evolution3collector.classes.Collection
import com.mellera.evolution3collector.classes.Registration

data class RegistrationsCollectionHolder(val registration: Registration,val collection: Collection? = null)
