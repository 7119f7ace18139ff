/*
 * Runs each CameraX analysis frame through the ML Kit barcode scanner and passes any barcodes it
 * finds to the BarCodeListener given at construction. analyze wraps the frame's media image
 * together with the frame's rotation in degrees, then starts an asynchronous scan whose success
 * and failure callbacks close the ImageProxy. setRotation works out a rotation from the camera
 * rotation and the activity's configuration orientation and stores it in the class.
 */
package com.mellera.evolution3collector.classes.barcode

import android.annotation.SuppressLint
import android.app.Activity
import android.util.SparseIntArray
import android.view.Surface

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

import se.mellera.loggerandroid.info

class BarCodeAnalyzer(private val listener: BarCodeListener) : ImageAnalysis.Analyzer {

    private var rotation = 0
    /**
     * The ML Kit client is created when the first frame arrives and is then reused for every later
     * frame.
     */
    private val scanner by lazy { BarcodeScanning.getClient() }
    private val orientations = SparseIntArray().apply {
        append(Surface.ROTATION_0,0)
        append(Surface.ROTATION_90,90)
        append(Surface.ROTATION_180,180)
        append(Surface.ROTATION_270,270)
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        if(mediaImage != null) {
            val image = InputImage.fromMediaImage(mediaImage,imageProxy.imageInfo.rotationDegrees)
            scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    if(barcodes.isNotEmpty()) {
                        info("Barcode: ${barcodes.joinToString { it.displayValue?:"" }}")
                        listener.barCodeRead(barcodes)
                    }
                    // The frame is closed only after the scan completes, so the image stays valid
                    // while ML Kit reads it, and CameraX does not deliver further frames to this
                    // analyzer until it is closed.
                    imageProxy.close()
                }
                .addOnFailureListener {
                    info("Failed to read barcode")
                    imageProxy.close()
                }
        }
    }

    fun setRotation(cameraRotation: Int,activity: Activity) {
        // Adding 360 before the modulo keeps the result in 0..359. For example, cameraRotation 0
        // and a looked-up value of 90 give (0 - 90 + 360) % 360 = 270. A key missing from
        // orientations reads as 0.
        rotation = (cameraRotation - orientations[activity.resources.configuration.orientation] + 360) % 360
    }
}
