/*
 * Two service event kinds: uploading and registering.
 */
package com.mellera.evolution3collector.classes.enums

enum class ServiceEvents {
UPLOADING,
REGISTERING}
