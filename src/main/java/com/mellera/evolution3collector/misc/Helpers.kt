/*
 * A grab bag of stateless helpers on the companion object, reached as Helpers.x without creating
 * an instance. It covers JSON decoding with shared lazily built Json configurations, kotlinx
 * serializers for Joda date and time types, and SDK-version switches for reading Parcel, Bundle
 * and Intent values. It also converts gRPC proto messages into app model classes, computes
 * great-circle distance, converts units and margins on views, runs short view animations, and
 * coerces loosely typed values. Nothing here holds mutable state beyond the lazy Json and key-code
 * lists, so calls need no particular order.
 */
package com.mellera.evolution3collector.misc

import Huxley.CollectorServiceOuterClass
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.mellera.evolution3collector.classes.Address
import com.mellera.evolution3collector.classes.EvoLocation
import com.mellera.evolution3collector.classes.HeliosCollectionData
import com.mellera.evolution3collector.classes.InfinityTransactionData
import com.mellera.evolution3collector.classes.MultiLanguageString
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.WasteType
import java.io.Serializable
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.serializer
import org.joda.time.Instant
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

/**
 * Every member lives in the companion, so Helpers itself is never instantiated by this code.
 */
class Helpers {
    companion object {
        /**
         * Reified T lets the serializer be looked up at the call site; malformed JSON makes
         * kotlinx throw rather than return null.
         */
        inline fun <reified T : Any> fromString(value: String?): T? {

            // Null, empty text and the literal JSON token null all short-circuit to null instead
            // of reaching the decoder.
            if (value.isNullOrEmpty() || value == "null") return null

            return json.decodeFromString(json.serializersModule.serializer<T>(), value)
        }

        /**
         * Reassigning layoutParams rather than only mutating the height is what makes the view
         * request a new layout; a view without layout params would throw here.
         */
        fun setupBottomSheetFullHeight(bottomSheet: View) {
            val layoutParams = bottomSheet.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet.layoutParams = layoutParams
        }
        /**
         * Blank means empty or whitespace only, so "  " plus "b" gives "b", while "a" plus "b"
         * gives "a" and "b" on two lines.
         */
        fun stringNewLineAppend(value: String, extraValue: String): String {
            return if (value.isBlank()) extraValue else "${value}\n$extraValue"
        }

        /**
         * Built once on first access and shared; ignoreUnknownKeys lets payloads carry fields the
         * model classes do not declare.
         */
        val json: Json by lazy {
            Json {
                allowStructuredMapKeys = true
                ignoreUnknownKeys = true
            }
        }

        /**
         * Same settings as json plus a polymorphic registration, so a property typed as Parcelable
         * can hold either registered subclass; kotlinx picks the subclass from the class
         * discriminator in the JSON.
         */
        val hardwareJson: Json by lazy {
            Json {
                allowStructuredMapKeys = true
                ignoreUnknownKeys = true
                serializersModule = SerializersModule {
                    polymorphic(android.os.Parcelable::class) {
                        subclass(InfinityTransactionData::class, InfinityTransactionData.serializer())
                        subclass(HeliosCollectionData::class, HeliosCollectionData.serializer())
                    }
                }
            }

        }

        /**
         * Wire form is epoch milliseconds as a Long; both directions go through the JVM default
         * time zone, so the same millis decode to different local times on devices set to
         * different zones.
         */
        object JodaLocalDateTimeFromMillisSerializer : KSerializer<LocalDateTime> {
            /**
             * The serial name differs from LocalDateTimeSerializer's, which keeps the two
             * descriptors distinct even though both handle LocalDateTime.
             */
            override val descriptor: SerialDescriptor =
                PrimitiveSerialDescriptor("JodaLocalDateTime", PrimitiveKind.LONG)

            override fun deserialize(decoder: Decoder): LocalDateTime {
                val long = decoder.decodeLong()
                return Instant(long).toDateTime().toLocalDateTime();
            }

            override fun serialize(encoder: Encoder, value: LocalDateTime) {
                encoder.encodeLong(value.toDateTime().millis)
            }
        }

        /**
         * A new formatter is built per call; the pattern has no millis or zone, so text like
         * 2000-01-02T03:04:05 is expected.
         */
        fun heliosISODateTimeFormat(): DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")

        /**
         * The English locale fixes the full month names, so parsing and printing do not depend on
         * the device language.
         */
        fun heliosMonthTextAMCSDateTimeFormat(): DateTimeFormatter =
            DateTimeFormat.forPattern("dd MMMM yyyy'T'HH:mm:ss").withLocale(Locale.ENGLISH)

        /**
         * Each character is replaced through a fixed table. The non-identity entries come in
         * swapped pairs (2 and 4, 3 and C, and so on), so shifting a tag twice returns the
         * original. Lowercase letters and any character outside the table pass through unchanged.
         */
        fun shiftTag(tag: String): String {
            var newTag = ""
            tag.forEach {
                newTag +=
                    when (it) {
                        '0' -> "0"
                        '2' -> "4"
                        '3' -> "C"
                        '4' -> "2"
                        '5' -> "A"
                        '6' -> "6"
                        '7' -> "E"
                        '1' -> "8"
                        '8' -> "1"
                        '9' -> "9"
                        'A' -> "5"
                        'F' -> "F"
                        'D' -> "B"
                        'B' -> "D"
                        'C' -> "3"
                        'E' -> "7"
                        else -> it
                    }
            }
            return newTag
        }

        /**
         * Each list pairs with the model check of the same suffix below; the values are used as
         * given.
         */
        val keyCodesX21: List<Int> by lazy { listOf(600, 601, 602) }
        val keyCodesX6: List<Int> by lazy {
            listOf(
                264,
                131,
                132,
                133,
                295
            )
        }
        val keyCodesX2: List<Int> by lazy {
            listOf(
                139, 140,
                141, 137, 183
            )
        }

        /**
         * Compares Build.MODEL to two exact strings; a model string that differs in any way, even
         * in case, returns false.
         */
        fun isX21(): Boolean {
            return (Build.MODEL == "NAUTIZ_X21" || Build.MODEL == "NX21EE")
        }

        fun isX6() = (Build.MODEL == "NAUTIZ_X6" || Build.MODEL == "NAUTIZ_X6P")
        fun isX2() = (Build.MODEL == "NAUTIZ_X2" || Build.MODEL == "Nautiz X2")

        //Reads the value with the typed API on Android 13+ and the legacy API below.
        fun <T> parseParcel(parcel: Parcel, type: Class<T>): T? {
            // On older SDKs the untyped read is cast unchecked, so a wrong type surfaces later at
            // the caller's use site rather than here.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parcel.readParcelable(
                type.classLoader,
                type
            ) else parcel.readParcelable<Parcelable>(type.classLoader) as T?
        }

        //Reads the value with the typed API on Android 13+ and the legacy API below.
        fun <T> Parcel.parcelSerializable(type: Class<T>): T? {
            // On older SDKs the value comes back untyped and is cast without a check.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) readSerializable(
                type.classLoader,
                type
            ) else readSerializable() as T?
        }

        /**
         * The extension above compiles to a static method with the same JVM signature as this one,
         * so the JvmName keeps the two apart.
         */
        @JvmName("parcelSerializableOf")
        fun <T> parcelSerializable(parcel: Parcel, type: Class<T>): T? = parcel.parcelSerializable(type)

        //Reads the value with the typed API on Android 13+ and the legacy API below.
        fun <T : Parcelable> parcelParcelArray(parcel: Parcel, type: Class<T>): Array<T>? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) parcel.readParcelableArray(
                type.classLoader,
                type
            ) else parcel.readParcelableArray(type.classLoader) as Array<T>?
        }

        //Reads the value with the typed API on Android 13+ and the legacy API below.
        fun <T : Parcelable> bundleParcelArrayList(bundle: Bundle, key: String, type: Class<T>): ArrayList<T>? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelableArrayList(
                key,
                type
            ) else bundle.getParcelableArrayList(key)
        }

        //Reads the value with the typed API on Android 13+ and the legacy API below.
        fun <T : Parcelable> bundleParcelArray(bundle: Bundle, key: String, type: Class<T>): Array<T>? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelableArray(
                key,
                type
            ) else bundle.getParcelableArray(key) as Array<T>?
        }

        //Reads the value with the typed API on Android 13+ and the legacy API below.
        fun <T : Serializable> bundleSerializable(bundle: Bundle, key: String, type: Class<T>): T? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getSerializable(
                key,
                type
            ) else bundle.getSerializable(key) as T?
        }

        //Reads the value with the typed API on Android 13+ and the legacy API below.
        fun <T : Parcelable> bundleParcelable(bundle: Bundle, key: String, type: Class<T>): T? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelable(
                key,
                type
            ) else bundle.getParcelable(key)
        }

        //Reads the value with the typed API on Android 13+ and the legacy API below.
        fun <T : Serializable> intentSerializableExtra(intent: Intent, key: String, type: Class<T>): T? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                key,
                type
            ) else intent.getSerializableExtra(key) as T?
        }

        //Reads the value with the typed API on Android 13+ and the legacy API below.
        fun <T : Parcelable> intentParcelableExtra(intent: Intent, key: String, type: Class<T>): T? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(
                key,
                type
            ) else intent.getParcelableExtra(key)
        }

        /**
         * Follows the same SDK switch as the other array readers, but T has no Parcelable bound
         * here.
         */
        fun <T> intentParcelArray(intent: Intent, key: String, type: Class<T>): Array<T>? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableArrayExtra(
                key,
                type
            ) else intent.getParcelableArrayExtra(key) as Array<T>?
        }

        @Suppress("UNUSED")
        fun LocalDateTime.toDefaultFormat(): String {
            // Drops seconds and millis, giving text such as 2000-01-02 03:04.
            return this.toString("yyyy-MM-dd HH:mm")
        }

        /**
         * Scales, rounds to a whole number, then scales back; kotlin.math.round sends ties to the
         * even neighbour, so roundTo(0.125, 2) gives 12.5, then 12, then 0.12.
         */
        fun roundTo(value: Double, numberOfDecimals: Int): Double {
            val multiplier = 10.0.pow(numberOfDecimals)
            return round(value * multiplier) / multiplier
        }

        /**
         * Same steps in Float precision; the multiplier is computed as a Double and then narrowed.
         */
        fun roundTo(value: Float, numberOfDecimals: Int): Float {
            val multiplier = 10.0.pow(numberOfDecimals).toFloat()
            return round(value * multiplier) / multiplier
        }

        /**
         * Shares its JVM signature with the extension below, hence the explicit JvmName.
         */
        @JvmName("fromProtoOf") fun fromProto(value: CollectorServiceOuterClass.MultiLanguageString): MultiLanguageString = value.fromProto()

        fun CollectorServiceOuterClass.MultiLanguageString.fromProto(): MultiLanguageString {
            return MultiLanguageString(this)
        }

        fun CollectorServiceOuterClass.Address.fromProto(): Address {
            return Address(this)
        }

        fun CollectorServiceOuterClass.NullableAddress.fromProto(): Address? {
            // The proto carries a null flag alongside the value, so the flag is checked before the
            // wrapped value is used.
            return if (this.getNull()) null else Address(this.value)
        }

        fun CollectorServiceOuterClass.Position.fromProto(): Position {
            return Position(this)
        }

        fun CollectorServiceOuterClass.Time.fromProto(): LocalTime {
            // Joda validates each field, so a proto hour above 23 or a minute or second above 59
            // throws instead of wrapping.
            return LocalTime(this.hour, this.minute, this.second)
        }

        fun IDsfromGRPC(value: CollectorServiceOuterClass.NullableVehicleTypes): MutableList<Long>? {
            // Only each entry's id survives; the list is mutable so callers can edit it in place.
            return if (value.getNull()) null else value.value.valuesList.map { it.id }.toMutableList()
        }

        fun IDsfromGRPC(value: CollectorServiceOuterClass.NullableVehicles): MutableList<Long>? {
            return if (value.getNull()) null else value.value.valuesList.map { it.id }.toMutableList()
        }

        fun CollectorServiceOuterClass.NullableWasteTypes.fromProto(): MutableList<WasteType>? {
            // Each proto waste type is wrapped in the app's WasteType, keeping proto order.
            return if (this.getNull()) null else this.value.wasteTypeList.map {
                WasteType(it)
            }.toMutableList()
        }

        fun totalSeconds(time: LocalTime): Long {
            // The hour is widened to Long first so the sum is done in Long; 01:02:05 gives 3600 +
            // 120 + 5 = 3725. Milliseconds are ignored.
            return time.hourOfDay.toLong() * 3600 + time.minuteOfHour * 60 + time.secondOfMinute
        }

        fun toJSONString(list: List<Long>?, json: Json? = null): String? {
            // A null list stays null rather than becoming "null" or "[]"; a list of 1, 2, 3 gives
            // [1,2,3]. A new Json is built on every call without one.
            return if (list == null) null else (json ?: Json { allowStructuredMapKeys = true }).encodeToString(
                ListSerializer(Long.serializer()),
                list
            )
        }

        // TODO what if someone passes in more than 24 hours worth of seconds?
        fun toLocalTime(totalSeconds: Long): LocalTime {
            // Inverse of totalSeconds: 3725 gives 1 hour, then (3725 - 3600) / 60 = 2 minutes,
            // then 5 seconds. Joda rejects hours above 23, so input of 86400 or more throws.
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds - (hours * 3600)) / 60
            val seconds = totalSeconds - ((hours * 3600) + (minutes * 60))
            return LocalTime(hours.toInt(), minutes.toInt(), seconds.toInt())
        }

        /**
         * Stores a time of day as whole seconds since midnight, so milliseconds are lost on a
         * round trip.
         */
        object LocalTimeSerializer : KSerializer<LocalTime> {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("org.joda.time.LocalTime", PrimitiveKind.LONG)
            override fun serialize(encoder: Encoder, value: LocalTime) =
                encoder.encodeLong(totalSeconds(value))

            override fun deserialize(decoder: Decoder) = toLocalTime(decoder.decodeLong())
        }

        /**
         * Uses the haversine formula on a sphere of radius 6371 km; the nullable Position is pos1
         * but its coordinates go into lat2 and long2.
         */
        fun calcDistance(pos1: Position?, pos2: EvoLocation?): Int {
            // A missing point returns Int.MAX_VALUE, so it sorts as the farthest candidate.
            if (pos1 == null || pos2 == null) return Int.MAX_VALUE
            val lat1 = pos2.latitude.doubleInD_D
            val lat2 = pos1.latitude
            val long1 = pos2.longitude.doubleInD_D
            val long2 = pos1.longitude

            // Radius of the earth in km
            val R = 6371.0
            val dLat = Math.toRadians(lat1 - lat2)
            val dLon = Math.toRadians(long1 - long2)
            // a is the squared half-chord between the points; c is the central angle in radians.
            val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat2)) * cos(Math.toRadians(lat1)) *
                    sin(dLon / 2) * sin(dLon / 2)
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            // Distance in km
            val d = R * c

            // cm
            return (d * 1000 * 100).toInt()
        }

        /**
         * Values are in dp; only the sides passed as non-null change, and nothing happens if the
         * params are not MarginLayoutParams.
         */
        fun View.margin(
            left: Float? = null,
            top: Float? = null,
            right: Float? = null,
            bottom: Float? = null
        ) {
            layoutParams<ViewGroup.MarginLayoutParams> {
                left?.run { leftMargin = dpToPx(this) }
                top?.run { topMargin = dpToPx(this) }
                right?.run { rightMargin = dpToPx(this) }
                bottom?.run { bottomMargin = dpToPx(this) }
            }
        }

        /**
         * Inline and reified so the is T check works at runtime; when the params have another type
         * the block is skipped silently.
         */
        inline fun <reified T : ViewGroup.LayoutParams> View.layoutParams(block: T.() -> Unit) {
            val params = layoutParams
            if (params is T) block(params)
        }

        fun View.dpToPx(dp: Float): Int = dpToPx(context, dp)

        /**
         * The pixel value is truncated, not rounded, so 10 dp at density 2.75 gives 27.5 and then
         * 27.
         */
        fun dpToPx(context: Context, dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

        fun scaleView(v: View, startScale: Float, endScale: Float) {
            // Pivots at the view's centre on both axes; this animates drawing only, so layout size
            // and touch area keep their original bounds.
            val anim: Animation = ScaleAnimation(
                startScale, endScale,
                startScale, endScale,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            // Keeps the end scale after the 200 ms run instead of snapping back.
            anim.fillAfter = true
            anim.duration = 200
            v.startAnimation(anim)
        }

        fun increaseViewSize(view: View, toSize: Int) {
            // Starts from measuredHeight, which is 0 for a view not yet measured; a smaller toSize
            // animates the height downward.
            val anim = ValueAnimator.ofInt(view.measuredHeight, toSize)
            anim.startDelay = 0
            anim.duration = 200
            // Each frame writes the new height and reassigns the params so the view lays out again
            // at that height.
            anim.addUpdateListener {
                val value = anim.animatedValue as Int
                val layoutParams = view.layoutParams
                layoutParams.height = value
                view.layoutParams = layoutParams
            }
            anim.start()
        }

        /**
         * Numbers and booleans become their toString text; any other type, including null, gives
         * null.
         */
        fun Any?.asString(): String? {
            return when (this) {
                is String -> this
                is Number, is Boolean -> this.toString()
                else -> null
            }
        }

        /**
         * Longs and Doubles are narrowed by Kotlin's toInt, so 3.9 gives 3, while the string "3.9"
         * gives null.
         */
        fun Any?.asInt(): Int? {
            return when (this) {
                is Int -> this
                is Number -> this.toInt()
                is String -> this.toIntOrNull()
                else -> null
            }
        }

        fun Any?.asLong(): Long? {
            return when (this) {
                is Long -> this
                is Number -> this.toLong()
                is String -> this.toLongOrNull()
                else -> null
            }
        }

        fun Any?.asFloat(): Float? {
            return when (this) {
                is Float -> this
                is Number -> this.toFloat()
                is String -> this.toFloatOrNull()
                else -> null
            }
        }

        /**
         * Strings must be exactly true or false, so "True" gives null; numbers go through toInt
         * first, so 0.5 gives false and 2 gives true.
         */
        fun Any?.asBoolean(): Boolean? {
            return when (this) {
                is Boolean -> this
                is String -> this.toBooleanStrictOrNull()
                is Number -> this.toInt() != 0
                else -> null
            }
        }

        /**
         * Never returns null: "[a, b,,c]" gives {a, b, c}, non-String set elements are dropped,
         * and any other input gives an empty set.
         */
        fun Any?.asStringSet(): Set<String> {
            return when (this) {
                is Set<*> -> this.filterIsInstance<String>().toSet()
                is String -> this.removePrefix("[")
                    .removeSuffix("]")
                    .split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }.toSet()
                else -> emptySet()
            }
        }

        object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("org.joda.time.LocalDateTime", PrimitiveKind.STRING)

            override fun serialize(encoder: Encoder, value: LocalDateTime) {
                // Written with ISO date-time text including milliseconds.
                encoder.encodeString(value.toString(ISODateTimeFormat.dateTime()))
            }

            /**
             * The parser makes the time optional, so a date-only string decodes to midnight of
             * that day.
             */
            override fun deserialize(decoder: Decoder): LocalDateTime {
                return LocalDateTime.parse(
                    decoder.decodeString(),
                    ISODateTimeFormat.localDateOptionalTimeParser()
                )
            }
        }

        object LocalDateSerializer : KSerializer<LocalDate> {
            override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("org.joda.time.LocalDate", PrimitiveKind.STRING)

            /**
             * Reading and writing both use the strict yyyy-MM-dd form, so any time part in the
             * input makes parsing fail.
             */
            override fun serialize(encoder: Encoder, value: LocalDate) {
                encoder.encodeString(value.toString(ISODateTimeFormat.date()))
            }

            override fun deserialize(decoder: Decoder): LocalDate {
                return LocalDate.parse(
                    decoder.decodeString(),
                    ISODateTimeFormat.date()
                )
            }
        }
    }
}
