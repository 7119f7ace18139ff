/*
 * Loads an image file into a size-bounded bitmap and thumbnail, merges user drawings into the
 * file, and manages files on disk. A Photo is built through Factory.newPhoto, which sets path and
 * the size fields. refresh and updateThumbnail later rebuild image and thumbnail, either from the
 * file or from image. addToDrawingLayer collects overlays in drawingLayer until saveDrawing writes
 * them into the file at path. The companion helpers do the shared work: scaleBitmap fits bitmaps
 * into a box, the fixBitMapRotation overloads apply EXIF orientation, minimize downsamples and
 * rewrites a file, and the safeDelete functions clear a temp pictures folder.
 */
package com.mellera.evolution3collector.classes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import com.mellera.evolution3collector.database.DataBaseLogic
import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.mellera.loggerandroid.error

/**
 * Mutable holder whose path and thumbnail are lateinit, so reading either before it has been
 * assigned throws UninitializedPropertyAccessException.
 */
class Photo {
    var image: Bitmap? = null
    lateinit var thumbnail: Bitmap
    lateinit var path: String

    var thumbnailWidth = 128
    var thumbnailHeight = 128
    var imageWidth = 256
    var imageHeight = 256

    /**
     * Overlay kept at its own pixel size; it is scaled to the file's size only when saveDrawing
     * runs.
     */
    var drawingLayer: Bitmap? = null

    /**
     * Decodes the file at path as mutable so a Canvas can draw on it, stretches drawingLayer to
     * the file's full pixel size, paints it over the photo and writes the result back through
     * save. Without a layer nothing happens, and the layer is not cleared after saving.
     */
    fun saveDrawing() {
        if (drawingLayer != null) {
            val options = BitmapFactory.Options()
            options.inMutable = true

            val bitMap = BitmapFactory.decodeFile(path, options)
            val canvas = Canvas(bitMap)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)

            val resizedDrawingLayer = Bitmap.createScaledBitmap(drawingLayer!!, bitMap.width, bitMap.height, true)
            canvas.drawBitmap(resizedDrawingLayer, 0f, 0f, paint)
            this.save(bitMap)
        }
    }

    /**
     * Overwrites the file at path as JPEG at quality 100. With a null argument it re-encodes the
     * file's own decoded contents, and nothing is written if that decode also yields null.
     */
    fun save(bitmap: Bitmap?) {

        val options = BitmapFactory.Options()
        options.inMutable = true

        val bitMap = bitmap ?: BitmapFactory.decodeFile(path, options)

        if (bitMap != null) {
            val file = File(path)
            val fos = FileOutputStream(file)
            bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        }
    }


    /**
     * Updates Image if imageWidth > 0 && imageHeight > 0
     * Updates thumbnail if thumbnailWidth > 0 && thumbnailHeight > 0
     * Returns for image and thumbnail whether its update was enabled by the given sizes
     */
    fun refresh(
        imageWidth: Int,
        imageHeight: Int,
        thumbnailWidth: Int,
        thumbnailHeight: Int
    ): Pair<Boolean, Boolean> {
        // Sizes are stored first, even when they disable an update. The image is scaled before it
        // is rotated, so a 90-degree EXIF turn swaps the bounded sides: 4000x3000 fitted into
        // 256x256 becomes 256x192, then 192x256.
        this.imageHeight = imageHeight
        this.imageWidth = imageWidth
        this.thumbnailHeight = thumbnailHeight
        this.thumbnailWidth = thumbnailWidth

        var refreshedImage = false
        var refreshedThumbnail = false

        if (imageWidth > 0 && imageHeight > 0) {
            var bitmap = BitmapFactory.decodeFile(path)
            if (bitmap != null) {
                bitmap = scaleBitmap(bitmap, imageWidth, imageHeight)
                image = fixBitMapRotation(bitmap, path)
            }
            // Set from the sizes alone, so it is true even if decodeFile returned null and image
            // kept its old value.
            refreshedImage = true
        }

        if (thumbnailWidth > 0 && thumbnailHeight > 0) {
            // This is a second full decode; the 2-argument call below picks the non-writing
            // fixBitMapRotation overload by argument order.
            var bitmap = BitmapFactory.decodeFile(path)
            if (bitmap != null) {
                bitmap = fixBitMapRotation(bitmap, path)//We first fix rotation, to get right sized thumbnail
                thumbnail = scaleBitmap(bitmap!!, thumbnailWidth, thumbnailHeight)
            }
            refreshedThumbnail = true
        }

        return Pair(refreshedImage, refreshedThumbnail)
    }

    /**
     * Updates thumbnail if thumbnailWidth > 0 && thumbnailHeight > 0
     * Returns true if thumbnail was updated successfully
     */
    fun updateThumbnail(): Boolean {
        // Scales from the in-memory image, not the file, so the thumbnail inherits whatever size
        // and rotation image already has.
        if (thumbnailWidth > 0 && thumbnailHeight > 0 && image != null) {
            thumbnail = scaleBitmap(image!!, thumbnailWidth, thumbnailHeight)
            return true
        }
        return false
    }

    /**
     * Later calls draw the new overlay, scaled to the existing layer's size, onto that layer, so
     * the existing bitmap must be mutable for Canvas to accept it. The first call stores the given
     * bitmap object itself, so later merges draw into the caller's bitmap.
     */
    fun addToDrawingLayer(drawingLayer: Bitmap) {
        if (this.drawingLayer != null) {
            val options = BitmapFactory.Options()
            options.inMutable = true
            val canvas = Canvas(this.drawingLayer!!)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            val resizedToExisting = Bitmap.createScaledBitmap(drawingLayer, this.drawingLayer!!.width, this.drawingLayer!!.height, true)
            canvas.drawBitmap(resizedToExisting, 0f, 0f, paint)
            this.drawingLayer = this.drawingLayer
        } else {
            this.drawingLayer = drawingLayer
        }

    }


    companion object Factory {
        /**
         * Neither image nor thumbnail is rotated here. When imageWidth or imageHeight is not
         * positive, image is scaleBitmap of the bitmap at its own size, a factor of 1.
         */
        fun newPhoto(
            path: String,
            imageWidth: Int,
            imageHeight: Int,
            thumbnailWidth: Int,
            thumbnailHeight: Int,
            bitmapIn: Bitmap? = null
        ): Photo {
            val outPhoto = Photo()
            outPhoto.path = path
            outPhoto.imageHeight = imageHeight
            outPhoto.imageWidth = imageWidth
            outPhoto.thumbnailHeight = thumbnailHeight
            outPhoto.thumbnailWidth = thumbnailWidth

            val loadBitmap: Bitmap? = bitmapIn ?: BitmapFactory.decodeFile(path)
            if (loadBitmap != null) {
                outPhoto.image = if (imageWidth > 0 && imageHeight > 0) {
                    scaleBitmap(loadBitmap, imageWidth, imageHeight)
                } else {
                    scaleBitmap(loadBitmap, loadBitmap.width, loadBitmap.height)
                }
            }
            if (thumbnailHeight > 0 && thumbnailWidth > 0) {//If thumbnail is enabled, scales image to fit.
                // Requires image to have loaded: if bitmapIn is null and decodeFile fails, image!!
                // throws. When thumbnails are disabled, thumbnail stays uninitialized.
                outPhoto.thumbnail = scaleBitmap(outPhoto.image!!, thumbnailWidth, thumbnailHeight)
            }
            return outPhoto
        }

        /**
         * Fits the bitmap inside w by h while keeping its aspect ratio. Both branches compute the
         * larger of width/w and height/h, only in a different order, and the factor is clamped to
         * at least 1 so nothing is enlarged. For example, 4000x3000 into 256x256 gives max(15.625,
         * 11.72) and 256x192, while 100x50 stays 100x50. The new sizes are truncated by toInt.
         */
        fun scaleBitmap(bitmap: Bitmap, w: Int, h: Int): Bitmap {
            val resize = if (bitmap.width >= bitmap.height) {
                val resize = bitmap.width.toFloat() / (w.toFloat())
                max(resize, bitmap.height.toFloat() / h)
            } else {
                val resize = bitmap.height.toFloat() / (h.toFloat())
                Math.max(resize, bitmap.width.toFloat() / w)
            }.coerceAtLeast(1f)

            return Bitmap.createScaledBitmap(bitmap, (bitmap.width / resize).toInt(), (bitmap.height / resize).toInt(), true)
        }

        /**
         * Downsamples the bitmap towards 720x1080, saves it to the original file and returns it
         */
        fun minimize(photoPath: String): Bitmap? {

            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            // Read only the dimensions of the image
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(photoPath, options)

            // Ratios to a 720x1080 target, taken from the stored pixel dimensions; for a 3000x4000
            // file they are 4.17 and 3.70.
            val widthScaleFactor = options.outWidth / 720.0
            val heightScaleFactor = options.outHeight / 1080.0

            try {
                return BitmapFactory.decodeFile(photoPath, options.apply {
                    // Decode the image file into a downsampled Bitmap
                    inJustDecodeBounds = false
                    // The smaller ratio is rounded up, so 3.70 becomes 4 and the file decodes near
                    // 750x1000. The decoder rounds inSampleSize down to a power of two and treats
                    // values below 1 as 1, so small images decode at full size.
                    inSampleSize = ceil(min(widthScaleFactor, heightScaleFactor)).toInt()
                }).also {
                    val file = File(photoPath)
                    if (file.exists() && it != null && it.width != 0 && it.height != 0 && file.length() != 0L) {
                        // Replaces the original file with the downsampled JPEG at quality 96.
                        val fos = FileOutputStream(file)
                        if (!it.compress(Bitmap.CompressFormat.JPEG, 96, fos)) {
                            fos.close()
                            file.delete()
                            return null
                        }
                        fos.flush()
                        fos.close()
                    } else {
                        file.delete()
                        return null
                    }

                }
            } catch (e: Throwable) {
                // Any throwable is logged, and the function then falls through to return null.
                error(e)
            }
            return null
        }

        fun safeDeletePhotos(context: Context) {
            // Returns at once; the listing and the deletions run on a new CoroutineScope on the IO
            // dispatcher.
            CoroutineScope(Dispatchers.IO).launch {
                val storeDir = context.getExternalFilesDir("${Environment.DIRECTORY_PICTURES}/temp01")
                val dirFile = if (storeDir != null) File(storeDir!!.absolutePath) else null
                if (dirFile == null || !dirFile.exists()) {
                    return@launch
                }
                val filesList = dirFile.listFiles() ?: return@launch

                for (file in filesList) {
                    // Only the name is passed; safeDeletePhoto rebuilds the same temp01 path and
                    // checks each file on its own.
                    safeDeletePhoto(context, file.name)
                }
            }
        }

        fun safeDeletePhoto(context: Context, fileName: String) {
            try {
                // The file is deleted only when DataBaseLogic.canDeletePhoto returns true for that
                // name. Failures, including the !! on an unavailable external directory, are
                // logged rather than thrown.
                if (DataBaseLogic.canDeletePhoto(context, fileName)) {
                    val storeDir = context.getExternalFilesDir("${Environment.DIRECTORY_PICTURES}/temp01")!!
                    val toPath = "${storeDir.absolutePath}/${fileName}"

                    val file = File(toPath)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            } catch (e: Throwable) {
                error(e)
            }
        }

        fun fixBitMapRotation(
            path: String,
            bitmapIn: Bitmap,
            screenRotation: Int = 0
        ): Bitmap {
            // Applies the EXIF orientation, falls back to screenRotation when the tag is missing,
            // and overwrites the file at path with the result as JPEG at quality 96.
            var outputBitmap = bitmapIn
            try {
                val exif = ExifInterface(path)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )
                val matrix = Matrix()
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90F)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
                    ExifInterface.ORIENTATION_UNDEFINED -> {
                        // Without a tag, screenRotation 0 or 2 turns the image 90 degrees, 3 turns
                        // it 180, and any other value leaves the matrix at identity. Unlisted tags
                        // such as normal or transpose also keep identity.
                        if (screenRotation == 0) {
                            matrix.postRotate(90F)
                        } else if (screenRotation == 2) {
                            matrix.postRotate(90F)
                        } else if (screenRotation == 3) {
                            matrix.postRotate(180F)
                        }
                    }
                }

                // If an exception occurs, the returned bitmap is bitmapIn, or the rotated copy
                // when the failure happens during the file write.
                outputBitmap = Bitmap.createBitmap(bitmapIn, 0, 0, bitmapIn.width, bitmapIn.height, matrix, true)

                val file = File(path)
                val fos = FileOutputStream(file)
                outputBitmap.compress(Bitmap.CompressFormat.JPEG, 96, fos)
                fos.flush()
                fos.close()

                return outputBitmap

            } catch (e: Exception) {
                error("Error in fixBitMapRotation: $e")
            }
            return outputBitmap

        }

        /**
         * Rotates bitmap as needed
         */
        fun fixBitMapRotation(bitmap: Bitmap, path: String): Bitmap {
            // Applies only the four pure rotations; flips and a missing tag, read as 0, keep an
            // identity matrix. Unlike the other overload it writes nothing, and an unreadable path
            // makes ExifInterface throw without being caught here.
            val matrix = Matrix()
            val orientation = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

                when (orientation) {
                    ExifInterface.ORIENTATION_NORMAL -> matrix.postRotate(0F)
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90F)
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }

            val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            return rotatedBitmap
        }

    }
}
