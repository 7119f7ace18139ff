/*
 * Builds ConnectSecondaryDeviceActivity after storing the vehicle's admin preferences, then
 * decodes the bitmap in its QR image view with ZXing to check the connect text. The preferences
 * must be committed before the activity is built, because the image is drawn during setup.
 */
package com.mellera.evolution3collector

import android.graphics.drawable.BitmapDrawable
import androidx.core.content.edit
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.testing.app
import com.mellera.evolution3collector.testing.resetApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectSecondaryDeviceActivityTest {
    @After
    fun tearDown() = resetApp()

    @Test
    fun qrCodeDecodesToTheVehiclesConnectText() {
        // commit = true writes synchronously, so the values are stored before setup reads them.
        app.getSharedPreferences("ADMIN_SETTINGS", 0).edit(commit = true) {
            putLong(SettingsKeys.ADMIN_CUSTOMER_CODE.key, 4711)
            putLong(SettingsKeys.ADMIN_VEHICLE_ID.key, 1)
            putString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, "ABC123")
        }
        val activity = Robolectric.buildActivity(ConnectSecondaryDeviceActivity::class.java).setup().get()

        val bitmap = (activity.QRImageView.drawable as BitmapDrawable).bitmap
        // getPixels copies the whole image as ARGB ints, row after row, with a stride of one image
        // width.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // PURE_BARCODE tells the reader that the image holds only the code, so it does not search
        // for it.
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // The three stored values 4711, 1 and ABC123 appear in that order between "EVO" and "S",
        // joined by semicolons.
        assertEquals("EVO;4711;1;ABC123;S", text)
    }
}
