/*
 * Parses one framed byte message, which uses DLE as an escape, into header fields, an unescaped
 * payload and a checksum result. The init block reads the fields in a fixed order and then checks
 * the whole frame against the crc byte it found. Any failure is logged and leaves crcValid false.
 * getASCII renders the payload as hex text.
 */
package se.mellera.inventory.classes

import android.util.Log

class X6ByteStructure(rawData: ByteArray) {
    lateinit var data: ByteArray
    var dst: Byte = 0
    var src: Byte = 0
    var id_out: Byte = 0
    var ptr1: Byte = 0
    var ptr2: Byte = 0
    var type: Byte = 0
    var ptr3: Byte = 0
    var crc: Byte = 0
    var crcValid: Boolean = false
    /**
     * Hex digit table, indexed by a nibble value from 0 to 15.
     */
    private val DecimalToAscii = charArrayOf(
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'A',
        'B',
        'C',
        'D',
        'E',
        'F')

    companion object {
        const val DLE = 16
        const val STX = 2
        const val ETX = 3
    }

    /**
     * Byte 0 is skipped. Any out-of-range index or bad length throws and is only logged; fields
     * read so far keep their values, data stays unset and the structure counts as not valid.
     */
    init {
        try {
            //Get data location and tag type
            var i = 1
            dst = rawData[i]
            i++
            src = rawData[i]
            i++
            id_out = rawData[i]
            i++
            ptr1 = rawData[i]
            i++

            // Scan for DLE bytes in the data area; the result is not used
            val tmp_ptr1 = ptr1 + i - 1
            for (j in i until tmp_ptr1)
            {
                if (rawData[j] == DLE.toByte() && j != i)
                {
                    val k = rawData[j - 1]
                }
            }

            // Get data without DLE escape bytes
            val data_temp: ByteArray = ByteArray(ptr1.toInt())
            var data_len = 0
            val data_start = i
            var escaped = false
            // Collects ptr1 - 1 unescaped bytes. For example, with ptr1 = 4 and raw bytes 10 10 AA
            // BB starting at index 5, data_temp holds 10 AA BB and data_len is 3.
            while (data_len < ptr1 - 1)
            {
                // A DLE is dropped unless it directly follows a dropped DLE, so 10 10 yields one 10.
                if (rawData[i] == DLE.toByte() && !escaped)
                {
                    escaped = true
                }
                else
                {
                    data_temp[data_len] = rawData[i]
                    data_len++
                    escaped = false
                }
                i++
            }

            i = i + 1
            // A single DLE may come before ptr2, type or crc and is skipped. ptr3 is read without
            // that check.
            var skip_dle: Int = i
            if (rawData[skip_dle] == DLE.toByte())
                skip_dle++

            ptr2 = rawData[skip_dle]
            skip_dle++

            if (rawData[skip_dle] == DLE.toByte())
                skip_dle++

            type = rawData[skip_dle]
            skip_dle++

            ptr3 = rawData[skip_dle]
            skip_dle++

            if (rawData[skip_dle] == DLE.toByte())
                skip_dle++

            crc = rawData[skip_dle]
            // Must follow the crc assignment, because X6CRCCheck compares its result against that
            // field.
            crcValid = X6CRCCheck(rawData)

            // For types 0x05 and 0x01, the last 5 unescaped bytes are dropped. A payload with
            // fewer than 5 bytes gives a negative size, and the catch then leaves data unset.
            val extra = if (type == 0x05.toByte() || type == 0x01.toByte()) 5 else 0
            data = ByteArray(data_len - extra)
            for (elem1 in data.indices)
            {
                data[elem1] = data_temp[elem1]
            }
        } catch (e: Throwable) {
            Log.e("Parse x6 byte structure", e.toString())
            crcValid = false
        }
    }

    fun tagType(): Byte {
        return type
    }

    fun isCrcValid(): Boolean {
        return crcValid
    }

    /**
     * Folds CalcCRC8, starting from 0, over the raw bytes from index 0, escapes included. It stops
     * at the first non-DLE byte that is followed by ETX, leaves that byte out of the sum and
     * compares the sum with crc. If no such pair exists, it returns false.
     */
    private fun X6CRCCheck(rawBytes: ByteArray): Boolean {
        var tmpCrc: Long = 0
        var i = 0
        val length = rawBytes.size - 1
        while (true) {
            while (i < length)
            {
                if (rawBytes[i] != DLE.toByte() && rawBytes[i + 1] == ETX.toByte())
                    return crc == tmpCrc.toByte()
                tmpCrc = CalcCRC8(
                    tmpCrc.toByte(),
                    rawBytes[i]
                ).toLong()
                i++
            }
            return false
        }
    }

    /**
     * Needs data to be set, so it throws after a failed parse. Each byte becomes two hex digits,
     * high nibble first: -1 reads as 255 and gives FF.
     */
    fun getASCII(): StringBuilder {
        val stringAscii = StringBuilder()
        val length = data.size
        for (i in 0 until length) {
            var asciiValue = data[i].toInt()
            if (asciiValue < 0)
                asciiValue = 256 - Math.abs(asciiValue)
            val decValue =
                asciiValue / (0x10 shl 0)
            val hexValue =
                asciiValue % (0x10 shl 0)
            stringAscii.append(DecimalToAscii[decValue])
            stringAscii.append(DecimalToAscii[hexValue])
        }

        if (type != 0x05.toByte() && type != 0x01.toByte()) {
            return stringAscii
        }
        // Reverses the byte order but keeps each digit pair intact, so 0A1B2C becomes 2C1B0A.
        var inverseString = StringBuilder()
        var i = stringAscii.length - 1
        while (i >= 0) {
            inverseString.append(stringAscii[i - 1])
            inverseString.append(stringAscii[i])
            i -= 2
        }
        return inverseString
    }

    /**
     * Processes the 8 bits of putVal, lowest first. When the low bits of getVal and putVal differ,
     * getVal is XORed with 0x70, shifted right and given a set top bit. Otherwise it is shifted
     * right with the top bit cleared.
     */
    private fun CalcCRC8(getValSt: Byte, putValSt: Byte): Byte {
        var putVal = putValSt
        var getVal = getValSt

        for (i in 0..7)
        {
            getVal = if (getVal.toInt() and 0x01 xor putVal.toInt() and 0x01 != 0)
            {
                ((getVal.toInt() xor 0x70).toByte().toInt() shr 0x01 or 0x80).toByte()
            }
            else
            {
                ((getVal.toInt() shr 0x01).toByte().toInt() and 0x7f).toByte()
            }
            putVal = (putVal.toInt() shr 0x01).toByte()
        }
        return getVal
    }
}
