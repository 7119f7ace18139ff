package com.mellera.evolution3collector.classes

import kotlinx.serialization.Serializable
import org.joda.time.LocalDateTime

/**
 * DynamicField implementation for nullable Joda Time values (`LocalDateTime?`).
 * It's annotated with `@Serializable` to work with kotlinx.serialization.
 */
@Serializable // Annotate for serialization
class DynamicFieldNullableDateTime : DynamicField {

    /**
     * kotlinx.serialization has no built-in serializer for Joda types, so this field needs the
     * custom one or the serialization plugin rejects the class.
     */
    @Serializable(with = Registration.CREATOR.LocalDateTimeSerializer::class) // Specify the custom serializer
    private var _value: LocalDateTime? = null // Default to null

    override val value: LocalDateTime?
        get() = _value

    // Values arrive untyped through the interface; only a LocalDateTime or null is accepted.
    override fun setValue(value: Any?) {
        if (value != null && value !is LocalDateTime) {
            throw IllegalArgumentException("Value must be a LocalDateTime?, got value ${value?.javaClass}")
        }
        _value = value as LocalDateTime?
    }

    // Override toString to provide a custom string representation.
    // Prints an empty string if the field is null.
    override fun toString(): String =
        value?.toString() ?: ""

    // Implement the compareTo method defined in the Comparable interface.
    // This is essential for sorting lists of DynamicField objects.
    // Handles null values during comparison; null sorts first.
    override fun compareTo(other: DynamicField): Int {
        val thisValue = value
        // Throws ClassCastException if the other field holds a non-LocalDateTime value, so only
        // fields of this type can be compared. A null value on the other side passes the cast.
        val otherValue = other.value as LocalDateTime?

        return when {
            thisValue == null && otherValue == null -> 0 // Both are null
            thisValue == null -> -1 // This is null, other is not
            otherValue == null -> 1 // Other is null, this is not
            else -> thisValue.compareTo(otherValue) // Use LocalDateTime's compareTo
        }
    }
}
