/*
 * Describes a map tile server theme and turns it into an osmdroid tile source. fromHuxleyMapTheme
 * builds it from a proto settings list, pulling known keys into fields and leaving the rest in
 * other. writeToParcel and the Parcel constructor, with parseMap, move it across Android parcels
 * in one fixed field order, so both sides must change together. Reading tileSource also copies any
 * JSON headers into osmdroid's shared Configuration before the source is built.
 */
package com.mellera.evolution3collector.classes

import kotlinx.serialization.SerialName
import android.os.Parcel
import android.os.Parcelable
import Huxley.CollectorServiceOuterClass
import com.mellera.evolution3collector.misc.Helpers
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.XYTileSource
import org.osmdroid.util.MapTileIndex

/**
 * Reads a count and then that many key/value string pairs, matching writeToParcel; a negative
 * count gives an empty map, and a null key or value throws on the !!.
 */
fun parseMap(parcel: Parcel): Map<String, String> {
    val map = mutableMapOf<String, String>()
    val size = parcel.readInt()
    if (size >= 0) {
        for (i in 0 until size) {
            map[parcel.readString()!!] = parcel.readString()!!
        }
    }
    return map
}

@Serializable
class MapTheme(
	val id: Long,
	@SerialName("Name") val name: MultiLanguageString,
	val serverAddress: String?,
	val serverAddressFormat: String?,
	val serverAddressPostFormat: String? = null,
	val minZoom: Int?,
	val maxZoom: Int?,
	val attributionShort: String?,
	val attributionLong: String?,
	val attributionLink: String?,
	val headers: String?,
	val other: Map<String, String>,
) : Parcelable {
	/**
	 * Field order here must match writeToParcel exactly; the zooms come back as Int or null
	 * through readValue and the safe cast.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readLong(),
		Helpers.parseParcel(parcel, MultiLanguageString::class.java)!! as MultiLanguageString,
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.readValue(Int::class.java.classLoader) as? Int,
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parseMap(parcel),
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeParcelable(name, flags)
		parcel.writeString(serverAddress)
		parcel.writeString(serverAddressFormat)
		parcel.writeString(serverAddressPostFormat)
		parcel.writeValue(minZoom)
		parcel.writeValue(maxZoom)
		parcel.writeString(attributionShort)
		parcel.writeString(attributionLong)
		parcel.writeString(attributionLink)
		parcel.writeString(headers)
		// Size goes first so parseMap knows how many pairs to read.
		parcel.writeInt(other.size)
		for (entry in other.entries) {
			parcel.writeString(entry.key)
			parcel.writeString(entry.value)
		}
	}

	/**
	 * Rebuilt on every read. Each header is written into the process-wide osmdroid Configuration,
	 * so it applies to every tile request made through that configuration; e.g.
	 * {"Auth":"a","Retry":3} sets Auth=a and Retry=3, a nested object value is stored as its JSON
	 * text, and JSON that is not an object adds nothing.
	 */
	val tileSource: ITileSource get() {
		if (headers != null) {
			val json = Json { allowStructuredMapKeys = true; serializersModule = ColumnInterface.module }
			val element = json.parseToJsonElement(headers)
			if (element is JsonObject) {
				val config = Configuration.getInstance()
				for (key in element.jsonObject.keys) {
					config.additionalHttpRequestProperties[key] = (element.jsonObject[key] as? JsonPrimitive)?.content ?: element.jsonObject[key].toString()
				}
			}
		}

		// Any format besides null or "ZXY" uses a zoom/y/x path: zoom 5, x 10, y 12 yields baseUrl
		// + "5/12/10" + ".png" when no post format is set. Zoom defaults to 0..19 and tiles are
		// 256 pixels.
		if (serverAddressFormat != null && serverAddressFormat != "ZXY") {
			// Tile source for servers that do not use the z/x/y path layout
			return object : OnlineTileSourceBase(
				serverAddress,
				minZoom ?: 0,
				maxZoom ?: 19,
				256,
				serverAddressPostFormat ?: ".png",
				arrayOf(serverAddress),
				attributionShort,
			) {
				override fun getTileURLString(pMapTileIndex: Long): String {
					return baseUrl + MapTileIndex.getZoom(pMapTileIndex) + "/" + MapTileIndex.getY(pMapTileIndex) +
						"/" + MapTileIndex.getX(pMapTileIndex) + imageFilenameEnding()
				}
			}
		}

		// Null or "ZXY" falls through to osmdroid's standard zoom/x/y layout with the same
		// defaults.
		return XYTileSource(
			serverAddress,
			minZoom ?: 0,
			maxZoom ?: 19,
			256,
			serverAddressPostFormat ?: ".png",
			arrayOf(serverAddress),
			attributionShort,
		)
	}

	companion object CREATOR : Parcelable.Creator<MapTheme> {
		const val SERVER_ADDRESS = "ServerAddress"
		const val SERVER_ADDRESS_FORMAT = "ServerAddressFormat"
		const val SERVER_ADDRESS_POST_FORMAT = "ServerAddressPostFormat"
		const val MIN_ZOOM = "MinZoom"
		const val MAX_ZOOM = "MaxZoom"
		const val ATTRIBUTION_SHORT = "AttributionShort"
		const val ATTRIBUTION_LONG = "AttributionLong"
		const val ATTRIBUTION_LINK = "AttributionLink"
		const val HEADERS = "Headers"

		override fun createFromParcel(parcel: Parcel): MapTheme {
			return MapTheme(parcel)
		}

		override fun newArray(size: Int): Array<MapTheme?> {
			return arrayOfNulls(size)
		}

		/**
		 * Each known key takes its first match, so later duplicates are ignored and a missing key
		 * leaves the field null; a non-numeric MinZoom or MaxZoom throws NumberFormatException
		 * from toInt.
		 */
		fun fromHuxleyMapTheme(theme: CollectorServiceOuterClass.MapTheme): MapTheme {
			val id = theme.id
			val name = MultiLanguageString(theme.name)
			val settings = theme.settingsList

			val serverAddress = settings.firstOrNull { it.key == SERVER_ADDRESS }?.value
			val serverAddressFormat = settings.firstOrNull { it.key == SERVER_ADDRESS_FORMAT }?.value
			val serverAddressPostFormat = settings.firstOrNull { it.key == SERVER_ADDRESS_POST_FORMAT }?.value
			val minZoom = settings.firstOrNull { it.key == MIN_ZOOM }?.value?.toInt()
			val maxZoom = settings.firstOrNull { it.key == MAX_ZOOM }?.value?.toInt()
			val attributionShort = settings.firstOrNull { it.key == ATTRIBUTION_SHORT }?.value
			val attributionLong = settings.firstOrNull { it.key == ATTRIBUTION_LONG }?.value
			val attributionLink = settings.firstOrNull { it.key == ATTRIBUTION_LINK }?.value
			val headers = settings.firstOrNull { it.key == HEADERS }?.value
			val other = removeKnownKeysToMap(settings)


			return MapTheme(id, name, serverAddress, serverAddressFormat, serverAddressPostFormat, minZoom, maxZoom, attributionShort, attributionLong, attributionLink, headers, other)
		}

		/**
		 * Collects every setting not stored in a named field; if an unknown key repeats, the last
		 * value wins.
		 */
		private fun removeKnownKeysToMap(settings: List<CollectorServiceOuterClass.StringTuple>): Map<String, String> {
			val map =  mutableMapOf<String, String>()
			for (setting in settings) {
				if (setting.key != SERVER_ADDRESS &&
					setting.key != SERVER_ADDRESS_FORMAT &&
					setting.key != SERVER_ADDRESS_POST_FORMAT &&
					setting.key != MIN_ZOOM &&
					setting.key != MAX_ZOOM &&
					setting.key != ATTRIBUTION_SHORT &&
					setting.key != ATTRIBUTION_LONG &&
					setting.key != ATTRIBUTION_LINK &&
					setting.key != HEADERS
				) {
					map[setting.key] = setting.value
				}
			}
			return map
		}
	}

	override fun describeContents(): Int {
		return 0
	}


}
