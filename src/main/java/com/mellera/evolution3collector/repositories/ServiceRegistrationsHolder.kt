/*
 * Pairs a service with a mutable list of its registration–collection pairs.
 */
package com.mellera.evolution3collector.repositories

import com.mellera.evolution3collector.classes.Service

data class ServiceRegistrationsHolder(val service:Service,val heliosCollectionsHolder: MutableList<RegistrationsCollectionHolder>)
