/*
 * DynamicField is the common interface for typed single values, and its companion converts whole
 * collections of them between three forms. parseServerList turns protobuf server messages into
 * concrete field objects. writeToParcel and parseList move a DynamicFieldList through a Parcel as
 * one JSON string. fromCursor decodes the same JSON from a database column. Every JSON path relies
 * on the polymorphic module so that each element comes back as the subclass it was written as. The
 * Parcel pair must be called at the same read and write position.
 */
package com.mellera.evolution3collector.classes

import Huxley.CollectorServiceOuterClass
import Huxley.CollectorServiceOuterClass.DynamicField as ProtoDynamicField
import android.database.Cursor
import android.os.Parcel
import com.mellera.evolution3collector.database.DataBaseLogic
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import org.joda.time.LocalDateTime


/**
 * Implementations expose their payload as an untyped value and take it back through setValue, so
 * callers have to pass a value of the type each subclass expects. The Comparable ordering is
 * defined by each implementation.
 */
interface DynamicField : Comparable<DynamicField> {

    val value: Any?

    fun setValue(value: Any?)

    companion object {
        // With kotlinx.serialization, a subclass that is not registered here throws on polymorphic
        // encoding or decoding. Any new DynamicField type therefore has to be added to this list
        // to survive Parcel and database round trips.
        val module = SerializersModule {
            polymorphic(DynamicField::class) {
                subclass(DynamicFieldString::class)
                subclass(DynamicFieldNullableDouble::class)
                subclass(DynamicFieldNullableDate::class)
                subclass(DynamicFieldNullableDateTime::class)
                subclass(DynamicFieldNullableInt::class)
                subclass(DynamicFieldNullableBoolean::class)
                subclass(DynamicFieldStringList::class)
                subclass(DynamicFieldDoubleList::class)
                subclass(DynamicFieldDateList::class)
                subclass(DynamicFieldDateTimeList::class)
                subclass(DynamicFieldIntList::class)
                subclass(DynamicFieldBooleanList::class)
                subclass(DynamicFieldEnum::class)
                subclass(DynamicFieldUnknown::class)
                subclass(DynamicFieldNullableInt64::class)
                subclass(DynamicFieldInt64List::class)
                subclass(DynamicFieldNullableContactInformation::class)
                subclass(DynamicFieldContactInformationList::class)
            }
        }

        // Reads the next string in the parcel, so it must run at the position where writeToParcel
        // wrote. A null string makes the !! throw NullPointerException. The Json settings match
        // writeToParcel so that class discriminators and structured map keys decode the same way.
        fun parseList(parcel: Parcel): DynamicFieldList {
            val json = Json {
                allowStructuredMapKeys = true
                serializersModule = module
            }

            return json.decodeFromString(DynamicFieldList.serializer(), parcel.readString()!!)
        }

        // Builds one field object per protobuf entry in input order, choosing the subclass from
        // the oneof case. Entries that are skipped leave no placeholder, so the result can be
        // shorter than the input and indexes do not line up.
        fun parseServerList(
            dynamicFieldList: List<ProtoDynamicField>
        ): List<DynamicField> {
            val ret = mutableListOf<DynamicField>()

            dynamicFieldList.forEach {
                // A null valueCase skips the entry instead of failing the when.
                when (it.valueCase ?: return@forEach) {
                    ProtoDynamicField.ValueCase.STRINGVALUE -> {
                        ret.add(DynamicFieldString().apply {
                            setValue(it.stringValue)
                        })
                    }
                    ProtoDynamicField.ValueCase.DOUBLEVALUE -> {
                        ret.add(DynamicFieldNullableDouble().apply {
                            // Nullable scalars carry an explicit flag, and the flag wins over the
                            // payload. For example, null=true with value=3.5 yields a field
                            // holding null, not 3.5.
                            setValue(if (it.doubleValue.`null`) null else it.doubleValue.value)
                        })
                    }
                    ProtoDynamicField.ValueCase.DATEVALUE -> {
                        ret.add(DynamicFieldNullableDate().apply {
                            setValue(if (it.dateValue.`null`) null else HuxleyConversionHelper.fromProto(
                                it.dateValue.value
                            ))
                        })
                    }
                    // Joda's six-argument constructor leaves milliseconds at zero and throws if a
                    // component is out of range, such as month 13. The list case below converts
                    // through HuxleyConversionHelper instead.
                    ProtoDynamicField.ValueCase.DATETIMEVALUE -> {
                        ret.add(DynamicFieldNullableDateTime().apply {
                            setValue(
                                if (it.dateTimeValue.`null`) null else LocalDateTime(
                                    it.dateTimeValue.value.date.year,
                                    it.dateTimeValue.value.date.month,
                                    it.dateTimeValue.value.date.day,
                                    it.dateTimeValue.value.time.hour,
                                    it.dateTimeValue.value.time.minute,
                                    it.dateTimeValue.value.time.second
                                ))
                        })
                    }
                    ProtoDynamicField.ValueCase.INTVALUE -> {
                        ret.add(DynamicFieldNullableInt().apply {
                            setValue(if (it.intValue.`null`) null else it.intValue.value)
                        })
                    }
                    ProtoDynamicField.ValueCase.BOOLVALUE -> {
                        ret.add(DynamicFieldNullableBoolean().apply {
                            setValue(if (it.boolValue.`null`) null else it.boolValue.value)
                        })
                    }
                    ProtoDynamicField.ValueCase.STRINGLISTVALUE -> {
                        ret.add(DynamicFieldStringList().apply {
                            // List cases have no null flag. An empty protobuf list becomes a field
                            // holding an empty mutable list, never null.
                            setValue(it.stringListValue.valuesList.toMutableList())
                        })
                    }
                    ProtoDynamicField.ValueCase.DOUBLELISTVALUE -> {
                        ret.add(DynamicFieldDoubleList().apply {
                            setValue(it.doubleListValue.valuesList.toMutableList())
                        })
                    }
                    ProtoDynamicField.ValueCase.DATELISTVALUE -> {
                        ret.add(DynamicFieldDateList().apply {
                            setValue(it.dateListValue.valuesList.map { value -> HuxleyConversionHelper.fromProto(value) }
                                .toMutableList())
                        })
                    }
                    ProtoDynamicField.ValueCase.DATETIMELISTVALUE -> {
                        ret.add(DynamicFieldDateTimeList().apply {
                            setValue(it.dateTimeListValue.valuesList.map { value -> HuxleyConversionHelper.fromProto(value) }
                                .toMutableList())
                        })
                    }
                    ProtoDynamicField.ValueCase.INTLISTVALUE -> {
                        ret.add(DynamicFieldIntList().apply {
                            setValue(it.intListValue.valuesList.toMutableList())
                        })
                    }
                    ProtoDynamicField.ValueCase.BOOLLISTVALUE -> {
                        ret.add(DynamicFieldBooleanList().apply {
                            setValue(it.boolListValue.valuesList.toMutableList())
                        })
                    }
                    // Enum entries produce no element here, even though DynamicFieldEnum is
                    // registered for JSON.
                    ProtoDynamicField.ValueCase.ENUMVALUE -> {
                        //IGNORE
                    }
                    ProtoDynamicField.ValueCase.UNKNOWNVALUE -> {
                        ret.add(DynamicFieldUnknown().apply {
                            setValue(if (it.unknownValue.`null`) null else it.unknownValue.value)
                        })
                    }
                    ProtoDynamicField.ValueCase.INT64VALUE -> {
                        ret.add(DynamicFieldNullableInt64().apply {
                            setValue(if (it.int64Value.`null`) null else it.int64Value.value)
                        })
                    }
                    ProtoDynamicField.ValueCase.INT64LISTVALUE -> {
                        ret.add(DynamicFieldInt64List().apply {
                            setValue(it.int64ListValue.valuesList.toMutableList())
                        })
                    }

                    // A non-null contact value is wrapped through the ContactInformation
                    // constructor that takes the protobuf message.
                    ProtoDynamicField.ValueCase.CONTACTINFORMATIONVALUE -> {
                        ret.add(DynamicFieldNullableContactInformation().apply {
                            setValue(if (it.contactInformationValue.`null`) null else
                                ContactInformation(it.contactInformationValue.value))
                        })
                    }
                    ProtoDynamicField.ValueCase.CONTACTINFORMATIONLISTVALUE -> {
                        ret.add(DynamicFieldContactInformationList().apply {
                            setValue(it.contactInformationListValue.valuesList.map { value -> ContactInformation(value) }
                                .toMutableList())
                        })
                    }

                    // An entry with no value set is dropped like an enum entry.
                    ProtoDynamicField.ValueCase.VALUE_NOT_SET -> Unit
                }
            }

            return ret
        }

        // Serializes the entire list into a single string. parseList must read it back with the
        // same module, or subclass discriminators will not resolve.
        fun writeToParcel(parcel: Parcel, dynamicFieldList: DynamicFieldList) {
            val json = Json {
                allowStructuredMapKeys = true
                serializersModule = module
            }
            parcel.writeString(json.encodeToString(DynamicFieldList.serializer(), dynamicFieldList))
        }

        // Decodes the JSON held in the current row of the cursor, so the cursor must already be on
        // a valid row. Passing inputJson lets a caller reuse one Json instance across many rows,
        // but that instance must carry this module for polymorphic decoding to work.
        fun fromCursor(
            cursor: Cursor,
            tableName: String,
            alias: String,
            inputJson: Json? = null
        ): DynamicFieldList {
            val json = inputJson ?: Json {
                allowStructuredMapKeys = true
                serializersModule = module
            }

            // The column name comes from DataBaseLogic for this table and alias. If that name is
            // not in the result set, getColumnIndexOrThrow throws IllegalArgumentException.
            val curString = cursor.getString(cursor.getColumnIndexOrThrow(
                DataBaseLogic.getResultColumnWithAlias(tableName, alias)))
            return json.decodeFromString(DynamicFieldList.serializer(), curString)
        }
    }
}
