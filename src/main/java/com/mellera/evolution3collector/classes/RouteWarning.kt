/*
 * Documented marker annotation with no members, kept in class files but not visible to reflection.
 */
package com.mellera.evolution3collector.classes

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
annotation class RouteWarning
