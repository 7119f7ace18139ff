// Stand-in for the androidmads QRGenerator library (QRGEncoder), which no registry here serves:
// encodes the text as a QR code with zxing (com.google.zxing:core) and draws it black on white.
package androidmads.library.qrgenearator

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

@Suppress("UNUSED_PARAMETER")
class QRGEncoder(private val data: String, bundle: Bundle?, type: String, private val dimension: Int) {

    fun getBitmap(margin: Int): Bitmap {
        val matrix = encode(margin)
        val pixels = IntArray(matrix.width * matrix.height) {
            if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    private fun encode(margin: Int): BitMatrix =
        QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension, mapOf(EncodeHintType.MARGIN to margin))
}
