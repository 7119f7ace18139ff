/*
 * Holds one field registration and converts it between four forms. The forms are the Huxley server
 * message (message constructor and toProto), a SQLite row (Cursor constructor and the insert and
 * update ContentValues), an Android Parcel (Parcel constructor and writeToParcel, which must share
 * one field order) and JSON via kotlinx.serialization, using the companion's Joda date
 * serializers. Each attached info object is converted by its own class's CREATOR helpers. The
 * companion also maps the type constants to the server enum and builds display InformationContent
 * from a list. addRouteVehicleData later stamps route, vehicle and queue state onto an existing
 * registration.
 */
package com.mellera.evolution3collector.classes

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.mellera.evolution3collector.AppContext
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.enums.ServiceInputType
import com.mellera.evolution3collector.database.CursorHelper
import com.mellera.evolution3collector.database.DBService
import com.mellera.evolution3collector.misc.Helpers
import com.mellera.evolution3collector.settings.AdminSettings
import com.mellera.evolution3collector.settings.UserSettings

import java.util.UUID

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import org.joda.time.format.ISODateTimeFormat

@Serializable
data class Registration(
    @SerialName("LocalId") var localId: Long?,
    @SerialName("ServerId") var serverId: Long?,
    @SerialName("RouteID") var routeID: Long,
    @Serializable(with = CREATOR.LocalDateSerializer::class)
    @SerialName("RouteDate") var routeDate: LocalDate,
    @Serializable(with = CREATOR.LocalDateTimeSerializer::class)
    @SerialName("Timestamp") var timestamp: LocalDateTime,

    @SerialName("RegistrationPosition") var registrationPosition: Position?,

    @SerialName("VehicleID") var vehicleID: Long,
    var SecondaryDeviceId: Long?,
    @SerialName("CompartmentID") var compartmentID: Long?,
    @SerialName("ServiceID") var serviceID: Long?,
    @SerialName("ServiceDBID") var serviceDBID: Long?,
    @SerialName("RegistrationType") var registrationType: Int,
    @SerialName("InputID") var inputID: Long?,

    @SerialName("CollectionInfo") var collectionInfo: RegistrationCollectionInfo?,
    @SerialName("DeviationInfo") var deviationInfo: RegistrationDeviationInfo?,
    @SerialName("PhotoInfo") var photoInfo: RegistrationPhotoInfo?,
    var CommentInfo: RegistrationCommentInfo?,
    @SerialName("InputInfo") var inputInfo: RegistrationInputInfo?,
    @SerialName("InputNotDoneInfo") var inputNotDoneInfo: RegistrationInputNotDoneInfo?,

    @SerialName("InQueue") var inQueue: Boolean = false,

    @SerialName("ConnectedToProduct") var connectedToProduct: Long?,
    @SerialName("ConnectedToProductGroup") var connectedToProductGroup: Long?,
    @SerialName("ConnectedToCustomer") var connectedToCustomer: Long?,

    @SerialName("IsSent") var isSent: Boolean = true,
    var GUID: String?

) : Parcelable {

    /**
     * Builds a registration from a server message. Each wrapped field whose null flag is set
     * becomes a Kotlin null. localId and serviceDBID are always null here and inQueue is false,
     * since the message carries none of them. isSent is always true.
     */
    constructor(
        serverRegistration: Huxley.CollectorServiceOuterClass.Registration
    ) : this(
        null,
        if (serverRegistration.getID().getNull()) null else serverRegistration.getID().value,
        serverRegistration.routeID,
        HuxleyConversionHelper.fromProto(serverRegistration.routeDate),
        HuxleyConversionHelper.fromProto(serverRegistration.dateTime),
        if (serverRegistration.registrationPosition.getNull()) null else serverRegistration.registrationPosition.let {
            Position(
                it.value
            )
        },
        serverRegistration.vehicleID,
        if (serverRegistration.fromSecondaryDeviceID.getNull()) null else serverRegistration.fromSecondaryDeviceID.value,
        if (serverRegistration.compartmentID.getNull()) null else serverRegistration.compartmentID.value,
        if (serverRegistration.serviceID.getNull()) null else serverRegistration.serviceID.value,
        null,
        serverRegistration.registrationType.number,
        if (serverRegistration.inputID.getNull()) null else serverRegistration.inputID.value,


        serverRegistration.collectionInfo.let {
            // The info messages reach their converters without the getNull check used above for
            // ids and the position. Each converter alone decides whether its result is null.
            RegistrationCollectionInfo.CREATOR.fromHuxleyCollectionInfo(
                it
            )
        },
        serverRegistration.deviationInfo.let {
            RegistrationDeviationInfo.CREATOR.fromHuxleyNullableDeviationInfo(
                it
            )
        },
        AppContext.appContext?.let {
            // Photo info needs a Context to convert. When AppContext.appContext is null, photoInfo
            // becomes null even if the message has a photo.
            serverRegistration.photoInfo.let { photoInfo ->
                RegistrationPhotoInfo.CREATOR.fromHuxleyPhotoInfo(
                    photoInfo,
                    it
                )
            }
        },
        serverRegistration.commentInfo.let {
            RegistrationCommentInfo.CREATOR.fromHuxleyInputInfo(
                it
            )
        },
        serverRegistration.inputInfo.let {
            RegistrationInputInfo.CREATOR.fromHuxleyInputInfo(
                it
            )
        },
        serverRegistration.inputNotDoneInfo.let {
            RegistrationInputNotDoneInfo.CREATOR.fromHuxleyInputNotDoneInfo(
                it
            )
        },

        false,

        if (serverRegistration.connectedToProduct.getNull()) null else serverRegistration.connectedToProduct.value,
        if (serverRegistration.connectedToProductGroup.getNull()) null else serverRegistration.connectedToProductGroup.value,
        if (serverRegistration.connectedToCustomer.getNull()) null else serverRegistration.connectedToCustomer.value,

        true,

        serverRegistration.guid
    )

    // Looks up each column together with tableName, which defaults to registration, so one cursor
    // can be read for a given table's columns. The six info columns hold JSON text decoded with
    // the caller's json, which must be able to read what the ContentValues builders wrote.
    // in_queue and is_sent_to_queue hold the 1 or 0 those builders store. A NULL GUID column
    // becomes an empty string, so GUID is never null on this path. json follows a defaulted
    // parameter, so a caller passing only cursor and json must name json.
    constructor(cursor: Cursor, tableName: String = "registration", json: Json) : this(
        CursorHelper.getLongExplicit(cursor, tableName, "db_id"),
        CursorHelper.getLongOrNullExplicit(cursor, tableName, "id"),
        CursorHelper.getLongExplicit(cursor, tableName, "route_id"),
        CursorHelper.getLocalDate(cursor, tableName, "route_date"),
        CursorHelper.getLocalDateTime(cursor, tableName, "timestamp"),
        CursorHelper.getPositionOrNull(cursor, tableName, "latitude", "longitude"),
        CursorHelper.getLongExplicit(cursor, tableName, "vehicle_id"),
        CursorHelper.getLongOrNullExplicit(cursor, tableName, "secondary_device_id"),
        CursorHelper.getLongOrNullExplicit(cursor, tableName, "compartment_id"),
        CursorHelper.getLongOrNullExplicit(cursor, tableName, "service_id"),
        CursorHelper.getLongOrNullExplicit(cursor, tableName, "service_dbid"),
        CursorHelper.getIntExplicit(cursor, tableName, "registration_type"),
        CursorHelper.getLongOrNullExplicit(cursor, tableName, "input_id"),

        RegistrationCollectionInfo.CREATOR.fromString(
            CursorHelper.getStringOrNullExplicit(cursor, tableName, "collection_info"),
            json
        ),
        RegistrationDeviationInfo.CREATOR.fromString(
            CursorHelper.getStringOrNullExplicit(cursor, tableName, "deviation_info"),
            json
        ),
        RegistrationPhotoInfo.CREATOR.fromString(
            CursorHelper.getStringOrNullExplicit(cursor, tableName, "photo_info"),
            json
        ),
        RegistrationCommentInfo.CREATOR.fromString(
            CursorHelper.getStringOrNullExplicit(cursor, tableName, "comment_info"),
            json
        ),
        RegistrationInputInfo.CREATOR.fromString(
            CursorHelper.getStringOrNullExplicit(cursor, tableName, "input_info"),
            json
        ),
        RegistrationInputNotDoneInfo.CREATOR.fromString(
            CursorHelper.getStringOrNullExplicit(cursor, tableName, "input_not_done_info"),
            json
        ),

        CursorHelper.getBooleanExplicit(cursor, tableName, "in_queue"),

        CursorHelper.getLongOrNullExplicit(cursor, tableName, "connected_to_product"),
        CursorHelper.getLongOrNullExplicit(cursor, tableName, "connected_to_product_group"),
        CursorHelper.getLongOrNullExplicit(cursor, tableName, "connected_to_customer"),

        CursorHelper.getBooleanExplicit(cursor, tableName, "is_sent_to_queue"),
        CursorHelper.getStringOrNullExplicit(cursor, tableName, "GUID") ?: ""
    )

    /**
     * serviceDBID is a mutable property, so it cannot be smart-cast after the null check. The !!
     * relies on that check.
     */
    fun getService(context: Context): Service? {
        if (serviceDBID == null) return null
        // Looks up the service by serviceDBID, the local database id of the service, not by
        // serviceID. Registrations built from a server message carry serviceDBID null, so this
        // returns null for them until serviceDBID is set.
        return DBService.getService(
            context, serviceDBID!!
        )
    }

    // Resolves the waste type from the product link first and the product group link second.
    // Example: connectedToProduct 5 returns the wasteType of service product 5. If no product 5
    // exists, the result is null and the group is not tried. With only connectedToProductGroup 9,
    // group 9 must list exactly one product id, say 12, and the wasteType of service product 12 is
    // returned. A group with two or more products gives null. A null service or no links also give
    // null.
    fun getWasteType(service: Service?): WasteType? {
        if (service == null) return null

        if (connectedToProduct != null)
            return service.products?.find { it.ID == connectedToProduct }?.wasteType
        if (connectedToProductGroup != null) {
            val productGroup =
                service.productGroups?.find { it.ID == connectedToProductGroup }
            // A group only yields a waste type when the product is unambiguous. The group's single
            // product id is converted with toLong so it can be compared with the service products'
            // IDs.
            if (productGroup?.products?.size == 1)
                return service.products!!.find { it.ID == productGroup.products?.get(0)?.toLong() }
                    ?.wasteType
        }

        return null
    }

    // Stamps route and vehicle data onto the registration and marks it queued. vehicleID prefers
    // the primary vehicle id and falls back to the device's own vehicle id. On a secondary device,
    // SecondaryDeviceId also records the device's own id; otherwise it is cleared. Example:
    // primary 10 and own 20 on a secondary device give vehicleID 10 and SecondaryDeviceId 20. No
    // primary on a normal device gives vehicleID 20 and SecondaryDeviceId null. Earlier route and
    // vehicle values are overwritten.
    fun addRouteVehicleData(
        context: Context,
        route: Route
    ) {
        routeDate = route.routeDate
        routeID = route.routeID

        vehicleID = UserSettings.getPrimaryVehicleID(context) ?: UserSettings.getVehicleID(context)
        SecondaryDeviceId =
            if (AdminSettings.isSecondary(context)) UserSettings.getVehicleID(context) else null

        inQueue = true
    }

    // Does the same as the Route overload but takes the route id and date directly. The vehicle
    // and queue logic is duplicated, so a change to one overload must be made in both.
    fun addRouteVehicleData(
        context: Context,
        routeID: Long,
        routeDate: LocalDate
    ) {
        this.routeDate = routeDate
        this.routeID = routeID

        vehicleID = UserSettings.getPrimaryVehicleID(context) ?: UserSettings.getVehicleID(context)
        SecondaryDeviceId =
            if (AdminSettings.isSecondary(context)) UserSettings.getVehicleID(context) else null

        inQueue = true
    }

    // Named CREATOR so that it serves as the Parcelable.Creator that Android looks up by that
    // name. It also holds the type constants and the conversion helpers. The constants are the
    // values stored in registrationType, in the database column and in parcels, so their numbers
    // must not change.
    companion object CREATOR : Parcelable.Creator<Registration> {
        const val REGISTRATION_TYPE_INPUT = 0
        const val REGISTRATION_TYPE_DEVIATION = 1
        const val REGISTRATION_TYPE_COMMENT = 2
        const val REGISTRATION_TYPE_EXTRA_COLLECTION = 3
        const val REGISTRATION_TYPE_PHOTO = 4
        const val REGISTRATION_TYPE_INPUT_NOT_DONE = 5
        const val REGISTRATION_TYPE_COLLECTION = 6

        /**
         * Rebuilds a registration by reading fields in the order writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): Registration {
            return Registration(parcel)
        }

        override fun newArray(size: Int): Array<Registration?> {
            return arrayOfNulls(size)
        }

        /**
         * Produces a starting registration with no ids, no position and no info objects. routeID,
         * vehicleID and registrationType are all 0, and type 0 is REGISTRATION_TYPE_INPUT.
         * addRouteVehicleData is the member that fills the route and vehicle. Each call draws a
         * fresh random UUID for GUID, so each default gets its own. The date and the date-time
         * come from two separate now() calls in the default time zone.
         */
        fun getDefault(): Registration {
            val now = LocalDate.now()
            val datetime = LocalDateTime.now()
            val guid = UUID.randomUUID().toString()

            // Arguments are positional and follow the primary constructor order, ending with
            // inQueue false, three null connections, isSent true and the GUID.
            return Registration(
                null, null, 0, now, datetime, null, 0, null, null, null, null, 0, null, null,
                null, null, null, null, null, false, null, null, null, true, guid
            )
        }

        /**
         * localId, serviceDBID, inQueue and isSent are not sent. A round trip through the server
         * constructor replaces them with null, null, false and true. Throws if registrationType is
         * not one of the known constants.
         */
        fun Registration.toProto(context: Context): Huxley.CollectorServiceOuterClass.Registration {
            // Inside apply the receiver is the builder, so plain this and bare property names
            // refer to the message being built. this@toProto is needed to reach the registration.
            return Huxley.CollectorServiceOuterClass.Registration.newBuilder().apply {
                // Nullable ids and links go through HuxleyConversionHelper.toProto. The message
                // constructor reads them back with getNull checks, so both sides must be changed
                // together.
                setID(HuxleyConversionHelper.toProto(this@toProto.serverId))
                this.routeID = this@toProto.routeID
                this.routeDate = HuxleyConversionHelper.toDateProto(this@toProto.routeDate)
                this.dateTime = HuxleyConversionHelper.toDateTimeProto(this@toProto.timestamp)

                this.registrationPosition =
                    Position.CREATOR.toHuxleyNullablePosition(this@toProto.registrationPosition)

                this.vehicleID = this@toProto.vehicleID
                this.fromSecondaryDeviceID =
                    HuxleyConversionHelper.toProto(this@toProto.SecondaryDeviceId)
                this.compartmentID = HuxleyConversionHelper.toProto(this@toProto.compartmentID)
                this.serviceID = HuxleyConversionHelper.toProto(this@toProto.serviceID)
                // An unknown type constant throws here, before build, so no message is produced
                // for that registration.
                this.registrationType = toHuxleyRegistrationType(this@toProto.registrationType)
                this.inputID = HuxleyConversionHelper.toProto(this@toProto.inputID)

                this.collectionInfo =
                    RegistrationCollectionInfo.CREATOR.toHuxleyNullableCollectionInfo(this@toProto.collectionInfo)
                this.deviationInfo =
                    RegistrationDeviationInfo.CREATOR.toHuxleyNullableDeviationInfo(this@toProto.deviationInfo)
                // Photo conversion is the only step here that needs a Context, which is why
                // toProto takes one.
                this.photoInfo = RegistrationPhotoInfo.CREATOR.toHuxleyNullablePhotoInfo(this@toProto.photoInfo, context)
                this.commentInfo =
                    RegistrationCommentInfo.CREATOR.toHuxleyNullableCommentInfo(this@toProto.CommentInfo)
                this.inputInfo = RegistrationInputInfo.CREATOR.toHuxleyNullableInputInfo(this@toProto.inputInfo)
                this.inputNotDoneInfo =
                    RegistrationInputNotDoneInfo.CREATOR.toHuxleyNullableInputNotDoneInfo(this@toProto.inputNotDoneInfo)

                this.connectedToProduct =
                    HuxleyConversionHelper.toProto(this@toProto.connectedToProduct)
                this.connectedToProductGroup =
                    HuxleyConversionHelper.toProto(this@toProto.connectedToProductGroup)
                this.connectedToCustomer =
                    HuxleyConversionHelper.toProto(this@toProto.connectedToCustomer)

                // GUID is passed as is. Generated protobuf setters reject null, so GUID must be
                // non-null when this runs.
                this.guid = this@toProto.GUID
            }.build()
        }

        /**
         * Maps each type constant, one by one, to the server enum. The message constructor goes
         * the other way by taking registrationType.number, the enum's wire number. A value
         * therefore survives a round trip only if each constant equals the number of the enum
         * entry it maps to here.
         */
        fun toHuxleyRegistrationType(value: Int): Huxley.CollectorServiceOuterClass.RegistrationType {
            return when (value) {
                REGISTRATION_TYPE_INPUT -> Huxley.CollectorServiceOuterClass.RegistrationType.TypeInput
                REGISTRATION_TYPE_DEVIATION -> Huxley.CollectorServiceOuterClass.RegistrationType.TypeDeviation
                REGISTRATION_TYPE_COMMENT -> Huxley.CollectorServiceOuterClass.RegistrationType.TypeComment
                REGISTRATION_TYPE_EXTRA_COLLECTION -> Huxley.CollectorServiceOuterClass.RegistrationType.TypeExtraCollection
                REGISTRATION_TYPE_PHOTO -> Huxley.CollectorServiceOuterClass.RegistrationType.TypePhoto
                REGISTRATION_TYPE_INPUT_NOT_DONE -> Huxley.CollectorServiceOuterClass.RegistrationType.TypeInputNotDone
                REGISTRATION_TYPE_COLLECTION -> Huxley.CollectorServiceOuterClass.RegistrationType.Collection
                else -> throw IllegalArgumentException("Unknown registrationType")
            }
        }

        /**
         * Maps a service input kind to the registration type it produces. The seven listed kinds,
         * such as ACKNOWLEDGE or SIGNATURE, give REGISTRATION_TYPE_INPUT. Every other
         * ServiceInputType gives REGISTRATION_TYPE_COLLECTION, including any kind added to the
         * enum later. A new input kind must therefore be listed here to count as input.
         */
        fun inputTypeToRegistrationType(serviceInput: ServiceInputType): Int {
            return when (serviceInput) {
                ServiceInputType.ACKNOWLEDGE,
                ServiceInputType.CHOOSE_PRODUCTS,
                ServiceInputType.INPUT_DOUBLE,
                ServiceInputType.INPUT_INTEGER,
                ServiceInputType.INPUT_STRING,
                ServiceInputType.INPUT_RFID,
                ServiceInputType.SIGNATURE -> REGISTRATION_TYPE_INPUT
                else -> REGISTRATION_TYPE_COLLECTION
            }
        }

        /**
         * Plain function form for callers holding a list. It and the extension below compile to
         * companion methods with the same JVM parameter list, so JvmName gives this one a
         * different JVM name to avoid a clash.
         */
        @JvmName("getInformationContentOf") fun getInformationContent(registrations: List<Registration>?, context: Context, deviationGroups: List<DeviationGroup>?, service: Service?, products: List<Product>?) = registrations.getInformationContent(context, deviationGroups, service, products)
        fun List<Registration>?.getInformationContent(
            context: Context,
            deviationGroups: List<DeviationGroup>?,
            service: Service?,
            products: List<Product>?
        ): InformationContent {
            // A null list gives InformationContent.empty(). An empty list instead goes through map
            // and yields content with no objects and an empty footer.
            if (this == null) return InformationContent.empty()

            // Deviations from all groups are flattened once and shared by every registration's
            // deviation lookup. Null groups pass null down.
            var deviationsList = deviationGroups?.flatMap { it.deviations }

            val content = this.map {
                // Prefers the server id and falls back to the local id. serverId 42 gives "42".
                // serverId null with localId 7 gives "7". Both null gives "null".
                val headerId = it.serverId?.toString() ?: it.localId.toString()

                // Every object starts with three fixed items, keyed R_ServerId, R_Timestamp and
                // R_RegistrationPosition. The id item shows the serverId text even when the header
                // fell back to localId, so a registration with only a local id shows "null" there.
                // A missing position shows an empty string.
                val informationObject = InformationObject(
                    headerId,
                    mutableListOf(
                        InformationItem(
                            "R_ServerId", context.getString(R.string.id), it.serverId.toString()
                        ),
                        InformationItem(
                            "R_Timestamp",
                            context.getString(R.string.Timestamp),
                            DateTimeZoneFormat.formatTimeDate(it.timestamp).toString()
                        ),
                        InformationItem(
                            "R_RegistrationPosition",
                            context.getString(R.string.position),
                            (it.registrationPosition?.toString() ?: "")
                        )
                    )
                )

                // Info sections are appended in a fixed order: collection, deviation, photo,
                // comment, input, then input-not-done. The collection and input helpers return a
                // list of items, added with addAll. The others return one item, added with add. A
                // null result adds nothing.
                if (it.collectionInfo != null) {
                    it.collectionInfo?.let {
                        RegistrationCollectionInfo.CREATOR.getInformationContent(
                            it,
                            context
                        )?.let { item -> informationObject.content.addAll(item) }
                    }
                }
                // Deviation items are labelled using the flattened deviations list built above.
                if (it.deviationInfo != null) {
                    it.deviationInfo?.let {
                        RegistrationDeviationInfo.CREATOR.getInformationContent(
                            it,
                            context,
                            deviationsList
                        )?.let { item -> informationObject.content.add(item) }
                    }
                }
                if (it.photoInfo != null) {
                    it.photoInfo?.let {
                        RegistrationPhotoInfo.CREATOR.getInformationContent(
                            it,
                            context
                        )?.let { item -> informationObject.content.add(item) }
                    }
                }
                if (it.CommentInfo != null) {
                    it.CommentInfo?.let {
                        RegistrationCommentInfo.CREATOR.getInformationContent(
                            it,
                            context
                        )?.let { item -> informationObject.content.add(item) }
                    }
                }
                if (it.inputInfo != null) {
                    // Input info needs the registration's inputID plus the service and products to
                    // label its items. That is why the outer registration is kept as `it`.
                    it.inputInfo?.let { inputInfo ->
                        RegistrationInputInfo.CREATOR.getInformationContent(
                            inputInfo, context, it.inputID, service, products
                        )?.let { item -> informationObject.content.addAll(item) }
                    }
                }
                if (it.inputNotDoneInfo != null) {
                    it.inputNotDoneInfo?.let {
                        RegistrationInputNotDoneInfo.CREATOR.getInformationContent(
                            it,
                            context
                        )?.let { item -> informationObject.content.add(item) }
                    }
                }

                informationObject
            }.toMutableList()

            // The footer is always empty; only the content list is filled.
            val footer = mutableListOf<InformationObject>()

            return InformationContent(content, footer)
        }

        // Stored as the number of seconds since midnight
        @Serializer(forClass = LocalTime::class)
        object LocalTimeSerializer : KSerializer<LocalTime> {
            /**
             * Example: 13:45:30 gives 3600*13 + 60*45 + 30 = 49530. Milliseconds are not encoded.
             * The multipliers are Long, so the sum is built in Long arithmetic before encodeLong.
             */
            override fun serialize(encoder: Encoder, value: LocalTime) {
                val secondsSinceMidnight =
                    (3600L * value.hourOfDay) + (60L * value.minuteOfHour) + value.secondOfMinute
                encoder.encodeLong(secondsSinceMidnight)

            }

            override fun deserialize(decoder: Decoder): LocalTime {
                // Helpers.toLocalTime turns the count back into a time, and it must use the same
                // seconds-since-midnight scale as serialize.
                val secondsSinceMidnight = decoder.decodeLong()
                return Helpers.toLocalTime(secondsSinceMidnight)
            }
        }

        @Serializer(forClass = LocalDate::class)
        object LocalDateSerializer : KSerializer<LocalDate> {
            /**
             * Writes the ISO year-month-day form, the same pattern deserialize parses, which keeps
             * the two symmetric. routeDate uses this serializer.
             */
            override fun serialize(encoder: Encoder, value: LocalDate) {
                encoder.encodeString(value.toString(ISODateTimeFormat.date()))
            }

            override fun deserialize(decoder: Decoder): LocalDate {
                return LocalDate.parse(decoder.decodeString(), ISODateTimeFormat.date())
            }
        }

        @Serializer(forClass = LocalDateTime::class)
        object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
            override fun serialize(encoder: Encoder, value: LocalDateTime) {
                // Used for timestamp. Writing uses the full ISODateTimeFormat.dateTime() pattern.
                // Reading uses the lenient localDateOptionalTimeParser, which also accepts a bare
                // date and then sets the time to midnight.
                encoder.encodeString(value.toString(ISODateTimeFormat.dateTime()))
            }

            override fun deserialize(decoder: Decoder): LocalDateTime {
                return LocalDateTime.parse(
                    decoder.decodeString(),
                    ISODateTimeFormat.localDateOptionalTimeParser()
                )
            }
        }

    }

    // Builds the column map for a new row. localId is not written, so db_id is not part of the
    // map. serverId is written even when null, giving the id column NULL. Dates use Joda toString,
    // and booleans become 1 or 0. Each info object is stored as JSON text from its
    // CREATOR.toString, using the given json or, when none is given, a fresh Json allowing
    // structured map keys. The Cursor constructor decodes these columns, so its Json must be able
    // to read them.
    fun getDataBaseInsertValues(inputJson: Json? = null): android.content.ContentValues {
        val result = ContentValues()

        val json = inputJson ?: Json { allowStructuredMapKeys = true }

        result.put("id", serverId)
        result.put("route_id", routeID)
        result.put("route_date", routeDate.toString())
        result.put("timestamp", timestamp.toString())

        // Latitude and longitude are both NULL when there is no position. The Cursor constructor
        // rebuilds the Position from these two columns.
        result.put("latitude", registrationPosition?.latitude)
        result.put("longitude", registrationPosition?.longitude)

        result.put("vehicle_id", vehicleID)
        result.put("secondary_device_id", SecondaryDeviceId)
        result.put("compartment_id", compartmentID)
        result.put("service_id", serviceID)
        result.put("service_dbid", serviceDBID)

        result.put("registration_type", registrationType)
        result.put("input_id", inputID)

        result.put(
            "collection_info",
            RegistrationCollectionInfo.CREATOR.toString(collectionInfo, json)
        )
        result.put(
            "deviation_info",
            RegistrationDeviationInfo.CREATOR.toString(deviationInfo, json)
        )
        result.put(
            "photo_info",
            RegistrationPhotoInfo.CREATOR.toString(photoInfo, json)
        )
        result.put(
            "comment_info",
            RegistrationCommentInfo.CREATOR.toString(CommentInfo, json)
        )
        result.put(
            "input_info",
            RegistrationInputInfo.CREATOR.toString(inputInfo, json)
        )
        result.put(
            "input_not_done_info",
            RegistrationInputNotDoneInfo.CREATOR.toString(inputNotDoneInfo, json)
        )

        result.put("in_queue", if (inQueue) 1 else 0)

        result.put("connected_to_product", connectedToProduct)
        result.put("connected_to_product_group", connectedToProductGroup)
        result.put("connected_to_customer", connectedToCustomer)

        // is_sent_to_queue holds isSent. The column name differs from the property, but the Cursor
        // constructor reads the same column back into isSent.
        result.put("is_sent_to_queue", if (isSent) 1 else 0)
        result.put("GUID", GUID)

        return result
    }

    // Column map for updating an existing row. Unlike the insert map, it requires a json and
    // leaves out service_dbid, so an update never changes the stored local service link. Only keys
    // present in ContentValues are updated, and the serverId check at the end relies on that.
    fun getDataBaseUpdateValues(json: Json): android.content.ContentValues {
        val result = ContentValues()

        result.put("route_id", routeID)
        result.put("route_date", routeDate.toString())
        result.put("timestamp", timestamp.toString())

        result.put("latitude", registrationPosition?.latitude)
        result.put("longitude", registrationPosition?.longitude)

        result.put("vehicle_id", vehicleID)
        result.put("secondary_device_id", SecondaryDeviceId)
        result.put("compartment_id", compartmentID)
        result.put("service_id", serviceID)

        result.put("registration_type", registrationType)
        result.put("input_id", inputID)

        result.put(
            "collection_info",
            RegistrationCollectionInfo.CREATOR.toString(collectionInfo, json)
        )
        result.put(
            "deviation_info",
            RegistrationDeviationInfo.CREATOR.toString(deviationInfo, json)
        )
        result.put(
            "photo_info",
            RegistrationPhotoInfo.CREATOR.toString(photoInfo, json)
        )
        result.put(
            "comment_info",
            RegistrationCommentInfo.CREATOR.toString(CommentInfo, json)
        )
        result.put(
            "input_info",
            RegistrationInputInfo.CREATOR.toString(inputInfo, json)
        )
        result.put(
            "input_not_done_info",
            RegistrationInputNotDoneInfo.CREATOR.toString(inputNotDoneInfo, json)
        )

        result.put("in_queue", if (inQueue) 1 else 0)

        result.put("connected_to_product", connectedToProduct)
        result.put("connected_to_product_group", connectedToProductGroup)
        result.put("connected_to_customer", connectedToCustomer)

        result.put("is_sent_to_queue", if (isSent) 1 else 0)
        result.put("GUID", GUID)

        // id is only written when it is known. Updating with a null serverId therefore keeps a
        // server id already stored in the row instead of clearing it.
        if(serverId != null) {
            result.put("id", serverId)
        }

        return result
    }

    // Gives the same text as toString without the leading DBID part.
    fun myToString(): String {
        return "ID: $serverId, " +
                "RouteID: $routeID, " +
                "RouteDate: $routeDate, " +
                "Timestamp: $timestamp, " +
                "RegistrationPosition: $registrationPosition, " +
                "VehicleID: $vehicleID, " +
                "SecondaryDeviceId: $SecondaryDeviceId, " +
                "CompartmentID: $compartmentID, " +
                "ServiceID: $serviceID, " +
                "ServiceDBID: $serviceDBID, " +
                "RegistrationType: $registrationType, " +
                "InputID: $inputID, " +
                "CollectionInfo: $collectionInfo, " +
                "DeviationInfo: $deviationInfo, " +
                "PhotoInfo: $photoInfo, " +
                "CommentInfo: $CommentInfo, " +
                "InputInfo: $inputInfo, " +
                "InQueue: $inQueue, " +
                "InputNotDoneInfo: $connectedToProduct, " +
                "InputNotDoneInfo: $connectedToProductGroup, " +
                "InputNotDoneInfo: $connectedToCustomer, " +
                "IsSent: $isSent, " +
                "GUID: $GUID"
    }


    // Replaces the data class toString with fixed text that begins with the local database id,
    // labelled DBID.
    override fun toString(): String {
        return "DBID: ${localId}, " +
                "ID: $serverId, " +
                "RouteID: $routeID, " +
                "RouteDate: $routeDate, " +
                "Timestamp: $timestamp, " +
                "RegistrationPosition: $registrationPosition, " +
                "VehicleID: $vehicleID, " +
                "SecondaryDeviceId: $SecondaryDeviceId, " +
                "CompartmentID: $compartmentID, " +
                "ServiceID: $serviceID, " +
                "ServiceDBID: $serviceDBID, " +
                "RegistrationType: $registrationType, " +
                "InputID: $inputID, " +
                "CollectionInfo: $collectionInfo, " +
                "DeviationInfo: $deviationInfo, " +
                "PhotoInfo: $photoInfo, " +
                "CommentInfo: $CommentInfo, " +
                "InputInfo: $inputInfo, " +
                "InQueue: $inQueue, " +
                "InputNotDoneInfo: $connectedToProduct, " +
                "InputNotDoneInfo: $connectedToProductGroup, " +
                "InputNotDoneInfo: $connectedToCustomer, " +
                "IsSent: $isSent, " +
                "GUID: $GUID"
    }

    // Reads fields in exactly the order writeToParcel writes them; reading one field out of step
    // shifts every later field. Nullable ids go through ParcelExtension, nullable objects through
    // Helpers.parseParcel, and booleans are read from single bytes. timestamp is forced non-null
    // with !!, so a parcel without one throws. A null GUID string becomes empty.
    constructor(parcel: Parcel) : this(
        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel),
        parcel.readLong(),
        // falls back to today when the route date can't be read
        try {
            Helpers.parcelSerializable(parcel, LocalDate::class.java) ?: LocalDate.now()
        } catch (e: Exception) {
            LocalDate.now()
        },
        Helpers.parcelSerializable(parcel, LocalDateTime::class.java)!!,
        Helpers.parseParcel(
            parcel,
            Position::class.java
        ),
        parcel.readLong(), // vehicleID
        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel),
        parcel.readInt(), // registrationType
        ParcelExtension.readNullableLong(parcel),

        Helpers.parseParcel(
            parcel,
            RegistrationCollectionInfo::class.java
        ),
        Helpers.parseParcel(
            parcel,
            RegistrationDeviationInfo::class.java
        ),
        Helpers.parseParcel(
            parcel,
            RegistrationPhotoInfo::class.java
        ),
        Helpers.parseParcel(
            parcel,
            RegistrationCommentInfo::class.java
        ),
        Helpers.parseParcel(
            parcel,
            RegistrationInputInfo::class.java
        ),
        Helpers.parseParcel(
            parcel,
            RegistrationInputNotDoneInfo::class.java
        ),

        parcel.readByte() != 0.toByte(), // inQueue

        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel),
        ParcelExtension.readNullableLong(parcel),

        parcel.readByte() == 1.toByte(), // isSent
        parcel.readString() ?: ""
    )

    /**
     * Write order must stay in step with the Parcel constructor, which reads the same fields
     * positionally. The two nullable ids come first, then routeID, the two date values, the
     * position and so on down to GUID.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelExtension.writeNullableLong(parcel, localId)
        ParcelExtension.writeNullableLong(parcel, serverId)
        parcel.writeLong(routeID)
        // Joda LocalDate and LocalDateTime are java.io.Serializable. The casts let
        // writeSerializable accept them, and the Parcel constructor reads them back with
        // Helpers.parcelSerializable in the same order.
        parcel.writeSerializable(routeDate as java.io.Serializable)
        parcel.writeSerializable(timestamp as java.io.Serializable)
        // writeParcelable writes a null marker for a missing position, and likewise for each
        // missing info object below.
        parcel.writeParcelable(registrationPosition, flags)
        parcel.writeLong(vehicleID)
        ParcelExtension.writeNullableLong(parcel, SecondaryDeviceId)
        ParcelExtension.writeNullableLong(parcel, compartmentID)
        ParcelExtension.writeNullableLong(parcel, serviceID)
        ParcelExtension.writeNullableLong(parcel, serviceDBID)
        parcel.writeInt(registrationType)
        ParcelExtension.writeNullableLong(parcel, inputID)

        parcel.writeParcelable(collectionInfo, flags)
        parcel.writeParcelable(deviationInfo, flags)
        parcel.writeParcelable(photoInfo, flags)
        parcel.writeParcelable(CommentInfo, flags)
        parcel.writeParcelable(inputInfo, flags)
        parcel.writeParcelable(inputNotDoneInfo, flags)
        // inQueue is read back as any non-zero byte, isSent as exactly 1. Both are written as 1 or
        // 0 here, so the two readings agree.
        parcel.writeByte(if (inQueue) 1 else 0)

        ParcelExtension.writeNullableLong(parcel, connectedToProduct)
        ParcelExtension.writeNullableLong(parcel, connectedToProductGroup)
        ParcelExtension.writeNullableLong(parcel, connectedToCustomer)

        // isSent follows the three connection ids and GUID comes last, matching the Parcel
        // constructor's read order.
        parcel.writeByte(if (isSent) 1 else 0)
        parcel.writeString(GUID)
    }

    // No file descriptors are written, so no content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all 25 properties by hand, including localId and the in-memory flags. Two copies of
     * the same row differ if either has been re-queued or marked sent. Any new property must be
     * added here and in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Registration) return false

        if (localId != other.localId) return false
        if (serverId != other.serverId) return false
        if (routeID != other.routeID) return false
        if (routeDate != other.routeDate) return false
        if (timestamp != other.timestamp) return false
        if (registrationPosition != other.registrationPosition) return false
        if (vehicleID != other.vehicleID) return false
        if (SecondaryDeviceId != other.SecondaryDeviceId) return false
        if (compartmentID != other.compartmentID) return false
        if (serviceID != other.serviceID) return false
        if (serviceDBID != other.serviceDBID) return false
        if (registrationType != other.registrationType) return false
        if (inputID != other.inputID) return false
        if (collectionInfo != other.collectionInfo) return false
        if (deviationInfo != other.deviationInfo) return false
        if (photoInfo != other.photoInfo) return false
        if (CommentInfo != other.CommentInfo) return false
        if (inputInfo != other.inputInfo) return false
        if (inputNotDoneInfo != other.inputNotDoneInfo) return false
        if (inQueue != other.inQueue) return false
        if (connectedToProduct != other.connectedToProduct) return false
        if (connectedToProductGroup != other.connectedToProductGroup) return false
        if (connectedToCustomer != other.connectedToCustomer) return false
        if (isSent != other.isSent) return false
        if (GUID != other.GUID) return false

        return true
    }

    // Mirrors equals field for field, in the same order. The running value is multiplied by 31
    // before each next field is added, and null fields add 0. Example with only localId 1 and
    // routeID 2 counted: the result is 1, then 31*1 + 2 = 33. Registrations that are equal by
    // equals therefore always hash alike.
    override fun hashCode(): Int {
        var result = localId?.hashCode() ?: 0
        result = 31 * result + (serverId?.hashCode() ?: 0)
        result = 31 * result + routeID.hashCode()
        result = 31 * result + routeDate.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (registrationPosition?.hashCode() ?: 0)
        result = 31 * result + vehicleID.hashCode()
        result = 31 * result + (SecondaryDeviceId?.hashCode() ?: 0)
        result = 31 * result + (compartmentID?.hashCode() ?: 0)
        result = 31 * result + (serviceID?.hashCode() ?: 0)
        result = 31 * result + (serviceDBID?.hashCode() ?: 0)
        result = 31 * result + registrationType.hashCode()
        result = 31 * result + (inputID?.hashCode() ?: 0)
        result = 31 * result + (collectionInfo?.hashCode() ?: 0)
        result = 31 * result + (deviationInfo?.hashCode() ?: 0)
        result = 31 * result + (photoInfo?.hashCode() ?: 0)
        result = 31 * result + (CommentInfo?.hashCode() ?: 0)
        result = 31 * result + (inputInfo?.hashCode() ?: 0)
        result = 31 * result + (inputNotDoneInfo?.hashCode() ?: 0)
        result = 31 * result + inQueue.hashCode()
        result = 31 * result + (connectedToProduct?.hashCode() ?: 0)
        result = 31 * result + (connectedToProductGroup?.hashCode() ?: 0)
        result = 31 * result + (connectedToCustomer?.hashCode() ?: 0)
        result = 31 * result + isSent.hashCode()
        result = 31 * result + (GUID?.hashCode() ?: 0)
        return result
    }

}
