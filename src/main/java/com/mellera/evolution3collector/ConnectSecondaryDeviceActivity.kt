/*
 * Shows a pairing QR code built from the admin vehicle settings, sized to three quarters of the
 * smaller usable screen side. onCreate registers a local broadcast receiver keyed on this class's
 * name and draws the code. Each broadcast that carries INTENT_GET_SECONDARY_TOKEN calls setQrCode
 * again. While the screen is resumed, its brightness is forced to full, and it is put back on
 * pause.
 */
package com.mellera.evolution3collector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.Toast
import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.enums.SettingsKeys

class ConnectSecondaryDeviceActivity : AppCompatActivity() {

    /**
     * Bound in onCreate before the first setQrCode call, which draws into it.
     */
    lateinit var QRImageView: ImageView

    /**
     * Brightness saved in onResume for onPause to restore; null until the first onResume.
     */
    private var originalBrightness: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_secondary_device)

        // The filter's action is this class's full name, so only broadcasts sent with exactly that
        // action reach the receiver.
        val intentFilter = IntentFilter(this.javaClass.name)
        // Registered in onCreate and unregistered in onDestroy, so the two calls pair over the
        // activity's lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)

        QRImageView = findViewById(R.id.qr_code_image)
        EdgeToEdgeUtils.handleEdgeToEdge(findViewById(R.id.main_content))

        setQrCode()
    }

    override fun onResume() {
        super.onResume()
        originalBrightness = window.attributes.screenBrightness
        // The attributes object is reassigned, not only changed, because the window applies the
        // new brightness on that assignment; 1F is full brightness.
        window.attributes = window.attributes.also { it.screenBrightness = 1F }
    }

    override fun onDestroy() {
        super.onDestroy()
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.unregisterReceiver(receiver)
    }

    override fun onPause() {
        originalBrightness?.let {
            window.attributes = window.attributes.also { it.screenBrightness = originalBrightness!! }
        }
        super.onPause()
    }

    /**
     * Intents without the extra are ignored; if the key is present but holds no String, a toast is
     * shown instead of redrawing.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            if (intent.hasExtra("INTENT_GET_SECONDARY_TOKEN")) {
                intent.getStringExtra("INTENT_GET_SECONDARY_TOKEN")?.let {
                    setQrCode(it)
                } ?: run {
                    Toast.makeText(this@ConnectSecondaryDeviceActivity, "Failed to setup secondary device", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Any error while building the bitmap is logged, and the image view keeps whatever it showed
     * before.
     */
    private fun setQrCode(token: String = "") {
        val qrgEncoder = getQREncoder(getDimension(), token)

        try {
            val bitmap = qrgEncoder.getBitmap(0)
            QRImageView.setImageBitmap(bitmap)
        } catch (e: Throwable) {
            Log.e("ConnectSecondaryDeviceActivity::onCreate", "Failed to create QR bitmap!", e)
        }
    }

    private fun getQREncoder(dimen: Int, token: String = ""): QRGEncoder {
        val preferences = getSharedPreferences(
            "ADMIN_SETTINGS",
            MODE_PRIVATE
        )

        val vehicleId = preferences.getLong(SettingsKeys.ADMIN_VEHICLE_ID.key, -1L)
        val regNum = preferences.getString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, "")
        // getString throws ClassCastException when the stored value is not a String; the value is
        // then read as a Long and turned into text, giving "-1" when absent.
        val customerId = try {
            preferences.getString(SettingsKeys.ADMIN_CUSTOMER_CODE.key, null)
        } catch (e: Exception) {
            preferences.getLong(SettingsKeys.ADMIN_CUSTOMER_CODE.key, -1L).toString()
        }

        // Example: customer "42", vehicle 7, registration "ABC123" gives "EVO;42;7;ABC123;S". A
        // missing customer string shows as "null", and a missing vehicle shows as -1.
        return QRGEncoder("EVO;$customerId;$vehicleId;$regNum;S", null, QRGContents.Type.TEXT, dimen)
    }

    private fun getDimension(): Int {
        // First calculate the dimensions
        val height: Int
        val width: Int

        // From API 30, the window bounds include the system bars, so their insets are subtracted
        // to get the usable area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

            // display size minus the system bar insets on every side.
            height = windowMetrics.bounds.height() - insets.top - insets.bottom
            width = windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            // API < 30
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)

            height = metrics.heightPixels
            width = metrics.widthPixels
        }

        val smallestDimen = if (height < width) height else width

        // Integer math truncates. For example, a 1081 x 2000 area gives 1081 * 3 / 4 = 810 pixels
        // per side.
        return (smallestDimen * 3) / 4
    }
}
