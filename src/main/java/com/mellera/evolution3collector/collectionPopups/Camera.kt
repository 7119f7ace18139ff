/*
 * A fragment that lets the user capture or pick photos, draw on them, and turn them into
 * registrations or hand them back to a deviation screen. setData supplies the services, the
 * incoming bundle, mode flags and any earlier photo paths, and onStart then launches the camera
 * once through the listener, using a temp file whose path is kept in photoPath. The parent reports
 * back through photoCallback or pickPhotoCallback, which shrink and rotate each image, append its
 * path to photoPaths and add a Photo to the PhotoAdapter, so the two lists stay in the same order.
 * Strokes on the DrawView are merged into the selected photo each time a finger lifts. Continue
 * builds registrations, while cancel and back in deviation mode return to DynamicFunctionDeviation
 * with an updated photo list; instance state is saved and restored before the adapter reloads
 * photos.
 */
package com.mellera.evolution3collector.collectionPopups

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.mellera.evolution3collector.CollectionActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.adapters.PhotoAdapter
import com.mellera.evolution3collector.classes.DynamicFunctionDeviation
import com.mellera.evolution3collector.classes.DynamicFunctions
import com.mellera.evolution3collector.classes.Photo
import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Registration
import com.mellera.evolution3collector.classes.RegistrationPhotoInfo
import com.mellera.evolution3collector.classes.Service
import com.mellera.evolution3collector.dialogs.ImageToolsDialog
import com.mellera.evolution3collector.misc.DrawView
import com.mellera.evolution3collector.misc.Helpers

import java.io.File
import java.util.UUID

import kotlinx.coroutines.launch

import se.mellera.loggerandroid.error

class Camera: Fragment, PhotoAdapter.Listener, CollectionFragmentInterface, ImageToolsDialog.ImageToolsListener{

    /**
     * Most keys above the "bundle args" marker are read from the incoming bundle in setData, and
     * PHOTOS also names the photo array written back into that bundle; BUNDLE_BUNDLE and the keys
     * below the marker hold the saved instance state.
     */
    companion object {
        const val TRIGGER_CAMERA = "TRIGGER_CAMERA"
        const val FROM_DEVIATIONS = "FROM_DEVIATIONS"
        const val PHOTOS = "PHOTOS"
        const val BUNDLE_FORCE_IMAGE = "BUNDLE_FORCE_IMAGE"
        const val BUNDLE_FORCE_DOUBLE = "BUNDLE_FORCE_DOUBLE"
        const val BUNDLE_FORCE_TEXT = "BUNDLE_FORCE_TEXT"
        const val BUNDLE_BUNDLE = "BUNDLE_BUNDLE"

        //bundle args
        const val BUNDLE_TRIGGER_CAMERA = "BUNDLE_TRIGGER_CAMERA"
        const val BUNDLE_FROM_DEVIATIONS = "BUNDLE_FROM_DEVIATIONS"
        const val BUNDLE_PHOTOS = "BUNDLE_PHOTOS"
        const val BUNDLE_SELECTED_ITEM_INDEX = "BUNDLE_SELECTED_ITEM_INDEX"
        const val BUNDLE_PHOTO_PATH = "BUNDLE_PHOTO_PATH"

        /**
         * Creates an empty, uniquely named .jpg for the camera to write into, under a temp01
         * folder in the app's external pictures directory. createTempFile appends its own random
         * digits after the UUID prefix, and if getExternalFilesDir returns null the file goes to
         * the default temp directory. Any exception is logged and null is returned, so callers
         * skip launching the camera.
         */
        fun createPhotoFile(context: Context): File? {

            return try {
                // Create an image file name
                val imageFileName = "JPEG_" + UUID.randomUUID().toString() + "_"
                val file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/temp01")
                // Create the file
                File.createTempFile(imageFileName, ".jpg", file)


            } catch (e: Exception) {
                error(e)
                null
            }
        }
    }


    /**
     * The no-argument constructor lets the system recreate the fragment; the listener must then
     * arrive through setListener or setData before it is used.
     */
    constructor():super()
    constructor(collectionFragmentListener: CollectionFragmentListener):this() {
        listener = collectionFragmentListener
    }

    /**
     * Incoming bundle from setData, also saved and restored; in deviation mode it is updated with
     * PHOTOS and passed back when leaving this screen.
     */
    var bundle: Bundle? = null


    /**
     * True until the automatic camera launch in onStart has run; it is saved in instance state so
     * a recreated fragment does not launch the camera again.
     */
    private var triggerCamera: Boolean = true
    private var cameFromDeviation: Boolean = false

    /**
     * Absolute path of the file most recently handed to the camera; photoCallback reads it to know
     * which file the result belongs to.
     */
    private var photoPath: String? = null
    /**
     * Paths of the accepted photos, in the same order as the adapter; this list feeds the
     * registrations and the PHOTOS array.
     */
    private var photoPaths: MutableList<String> = ArrayList()

    private lateinit var drawView: DrawView
    private lateinit var adapter: PhotoAdapter

    /**
     * Colour resource id handed to ImageToolsDialog and updated from onImageToolPaintChanged.
     */
    private var currentSelectedColor = R.color.red

    private lateinit var listener: CollectionFragmentListener

    private lateinit var takenPhotosList: RecyclerView
    /**
     * Adapter index to reselect after recreation; -1 means there is nothing to reselect.
     */
    private var restoreAdapterSelectedIndex = -1


    private var collectionFragmentData: List<CollectionFragmentData>? = null
    private var thumbnailSize = 64

    /**
     * Requirements read from the incoming bundle; they are checked only when Continue is pressed
     * in deviation mode.
     */
    private var forcedImage = false
    private var forcedFreeText = false
    private var forcedDouble = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_camera,container,false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        takenPhotosList = view.findViewById(R.id.takenPhotosList)

        // State is restored before the adapter is created, so photoPaths and the selected index
        // are available when photos are loaded.
        restoreSaveInstanceState(savedInstanceState)

        adapter = PhotoAdapter(mutableListOf(),this,requireActivity(),thumbnailSize)

        drawView = view.findViewById(R.id.image_preview)

        //initialises the adapter with photos already added
        //if the preview has not been measured yet, loading is deferred until its first layout
        val imageView = view.findViewById<View>(R.id.image_preview)
        // loadPhotos needs a measured preview view, so it runs at once only if layout has finished
        // and no new layout is pending.
        if(imageView.isLaidOut && !imageView.isLayoutRequested) {
            adapter.loadPhotos(imageView,photoPaths.toTypedArray(),thumbnailSize)

            //can be -1 when initialising for the first time
            if(restoreAdapterSelectedIndex >= 0) {
                adapter.setPosition(restoreAdapterSelectedIndex)
                setPreviewPhoto()
            }

        } else {


            // Otherwise loading waits for the first layout pass; the listener removes itself so
            // photos are not loaded again on later layouts.
            imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    //make sure this is only called once
                    v.removeOnLayoutChangeListener(this)
                    adapter.loadPhotos(v,photoPaths.toTypedArray(),thumbnailSize)

                    //can be -1 when initialising for the first time
                    if(restoreAdapterSelectedIndex >= 0) {
                        adapter.setPosition(restoreAdapterSelectedIndex)
                        setPreviewPhoto()
                    }
                }
            })

        }


        val listAdapter = view.findViewById<RecyclerView>(R.id.takenPhotosList)
        listAdapter?.adapter = adapter

        // Half the list's layout height if the list has a height, otherwise half its layout width,
        // otherwise 64; for example, a list 200 px high with a layout height of 200 gives 100.
        thumbnailSize =
            if (listAdapter?.height ?: 0 > 0) takenPhotosList.layoutParams.height / 2
            else if (listAdapter?.width ?: 0 > 0) takenPhotosList.layoutParams.width / 2
            else 64

        listAdapter?.addOnScrollListener(object : RecyclerView.OnScrollListener() {})


        //button to delete selected photo
        val deleteButton = view.findViewById<ImageButton>(R.id.delete_photo)
        deleteButton.setOnClickListener { onImageToolDelete() }


        //button to delete drawing
        val clearDrawingButton = view.findViewById<ImageButton>(R.id.clear_drawing)
        clearDrawingButton.setOnClickListener { onImageToolClear() }


        //button to select color for drawing
        val colorChooser = view.findViewById<ImageButton>(R.id.change_drawing_color)
        // Any dialog already tagged "dialog" is removed first so only one is shown, and the
        // transaction is added to the back stack so Back dismisses the dialog.
        colorChooser.setOnClickListener {
            val ft = childFragmentManager.beginTransaction()
            val prev = childFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }

            ft.addToBackStack(null)

            // Create and show the dialog.
            val newFragment = ImageToolsDialog(currentSelectedColor, true)
            newFragment.show(ft, "dialog")
        }

        // Because a view is passed, showImageTools opens no dialog here; it does so only when
        // called with a null view.
        showImageTools(adapter.hasSelected(),view)


        //draw view stuff
        drawView.canDraw = false
        drawView.clearUserDrawing()
        drawView.requestFocus()


        // Every finished stroke is merged straight into the selected photo, so the DrawView only
        // ever holds the stroke in progress.
        drawView.setOnUpListener { _: Bitmap ->
            setPreviewPhoto()
        }


        val deviationButton = view.findViewById<Button>(R.id.deviation_button)
        // Drawings are saved first so the photo files include them. In deviation mode the existing
        // bundle is sent back with the new photo list, and nothing happens if that bundle is null;
        // otherwise a new bundle carrying cameFromCamera and the photos opens the deviation
        // screen.
        deviationButton.setOnClickListener {
            adapter.savePhotoDrawings()
            bundle?.putBoolean("cameFromPhotos", true)
            if (cameFromDeviation) {
                if (bundle != null) {
                    bundle!!.remove(PHOTOS)
                    bundle!!.putStringArray(PHOTOS, photoPaths.toTypedArray())
                    lifecycleScope.launch {
                        listener.replaceFragment(
                            DynamicFunctionDeviation(),
                            bundle
                        )
                    }
                }
            }
            else {
                val bundle = Bundle()
                bundle.putBoolean("cameFromCamera", true)
                val photoArray = photoPaths.toTypedArray()
                bundle.putStringArray(PHOTOS,photoArray)

                lifecycleScope.launch {

                    //replace fragment with the dynamic functions fragment
                    listener.replaceFragment(
                        DynamicFunctionDeviation(),
                        bundle,
                        null
                    )
                }
            }
        }

        //pick photo button
        val pickImageButton = view.findViewById<Button>(R.id.pick_image_button)
        pickImageButton.setOnClickListener {
            listener.pickPhoto()
        }

        val cancelButton = view.findViewById<Button>(R.id.cancel_button)
        // In deviation mode Cancel behaves like the deviation button, keeping the photos taken so
        // far; otherwise the whole flow is cancelled through the listener.
        cancelButton.setOnClickListener {

            if (cameFromDeviation) {
                adapter.savePhotoDrawings()
                if (bundle != null) {
                    bundle!!.remove(PHOTOS)
                    bundle!!.putStringArray(PHOTOS, photoPaths.toTypedArray())
                    lifecycleScope.launch {
                        listener.replaceFragment(
                            DynamicFunctionDeviation(),
                            bundle
                        )
                    }
                }
            }
            else {
                listener.cancel()
            }
        }

        val continueButton = view.findViewById<Button>(R.id.continue_button)
        // In normal mode each service gets one photo registration holding the file names, not the
        // full paths, of every photo plus the latest position. For example, 2 services and 3
        // photos give 2 registrations, each listing 3 names. Nothing happens if no service data
        // was set, and a null service in the data throws.
        continueButton.setOnClickListener {

            if(!cameFromDeviation) {

                adapter.savePhotoDrawings()

                val registrations = mutableListOf<Registration>()

                collectionFragmentData?.let { services ->

                    services.map { it.service!! }.forEach { service ->
                        val registration = Registration.getDefault()
                        registration.registrationType = Registration.REGISTRATION_TYPE_PHOTO
                        registration.registrationPosition =
                            Position.fromEvoPosition(listener.latestLocation)
                        registration.serviceDBID = service.DBID
                        registration.serviceID = service.ID
                        registration.photoInfo =
                            RegistrationPhotoInfo(photoPaths.map { File(it).name }.toMutableList())

                        registrations.add(registration)
                    }

                    listener.ok(registrations)

                }
            }
            else {
                adapter.savePhotoDrawings()

                bundle?.let { bun ->


                    val freeText = bun.getString("FREE_TEXT") ?: ""
                    val proposedAmount = bun.getString("AMOUNT")?.toDoubleOrNull()

                    //verify the message if free text is required
                    if (forcedFreeText && freeText.isBlank()) {
                        val s = getString(R.string.deviation_require_message)
                        Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    //verify that the proposed amount is set if required
                    if (forcedDouble && proposedAmount == null) {
                        val s = getString(R.string.deviation_require_an_amount)
                        Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    //verify that a photo exists if required
                    if (forcedImage && photoPaths.isEmpty()) {
                        val s = getString(R.string.deviation_require_photo)
                        Toast.makeText(requireContext(), s, Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    //create and return registrations
                    val registations = ReportDeviationHelper.getDeviationRegistrations(
                        listener.latestLocation?.let { Position(it) },
                        bun.getLongArray("BUNDLE_SELECTED_DEVIATIONS")?.toMutableList()
                            ?: mutableListOf(),
                        photoPaths,
                        freeText,
                        proposedAmount,
                        (bun?.let { Helpers.bundleParcelArray(bun, "BUNDLE_SERVICES", Service::class.java)?.toList() }),
                        (bun?.let { Helpers.bundleParcelArray(bun, "BUNDLE_PRODUCT_GROUPS", ProductGroupParcel::class.java)?.map { it.toPair() } }),
                        (bun?.let { Helpers.bundleParcelArray(bun, "BUNDLE_PRODUCTS", ProductParcel::class.java)?.map { it.toTriple() } } ?: listOf()),
                        (bun?.let { Helpers.bundleParcelArray(bun, "BUNDLE_SERVICES_DATA", CollectionFragmentData::class.java)?.toList() })
                    )


                    // The registrations are built from the selected deviation ids (an empty list
                    // if absent), the photo paths, text, amount and parcel arrays in the bundle;
                    // products default to an empty list, while services, product groups and
                    // service data may be null.
                    listener.ok( registations )

                }
            }

        }

        val takePhotoButton = view.findViewById<Button>(R.id.take_photo_button)
        takePhotoButton.setOnClickListener {
            takeImage()
        }
    }


    /**
     * Only paths and the selected index are stored, not bitmaps; onViewCreated rebuilds the photos
     * from photoPaths through loadPhotos.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBundle(BUNDLE_BUNDLE,bundle)
        outState.putBoolean(BUNDLE_TRIGGER_CAMERA,triggerCamera)
        outState.putBoolean(BUNDLE_FROM_DEVIATIONS,cameFromDeviation)
        outState.putStringArray(BUNDLE_PHOTOS,photoPaths.toTypedArray())
        outState.putInt(BUNDLE_SELECTED_ITEM_INDEX,adapter.getSelectedIndex())
        outState.putString(BUNDLE_PHOTO_PATH,photoPath)
    }

    private fun restoreSaveInstanceState(saveInstanceState: Bundle?) {

        // A null bundle means a fresh start, so the values from setData are kept.
        saveInstanceState ?: return

        bundle = saveInstanceState.getBundle(BUNDLE_BUNDLE)
        triggerCamera = saveInstanceState.getBoolean(BUNDLE_TRIGGER_CAMERA)
        cameFromDeviation = saveInstanceState.getBoolean(BUNDLE_FROM_DEVIATIONS)
        photoPaths = saveInstanceState.getStringArray(BUNDLE_PHOTOS)?.toMutableList() ?: mutableListOf()
        restoreAdapterSelectedIndex = saveInstanceState.getInt(BUNDLE_SELECTED_ITEM_INDEX)
        photoPath = saveInstanceState.getString(BUNDLE_PHOTO_PATH,null)
    }

    /**
     *  redraw the image preview view, merging the user's drawing into the selected photo
     *  and its thumbnail
     *
     */
    private fun setPreviewPhoto() {

        //image preview stuff
        adapter.getSelected()?.let { photo ->

            val methodView = requireView().findViewById<View>(R.id.image_preview_full_size_template)
            // If the bitmap is not loaded, it is refreshed at the size of the full-size template
            // view; the first value of the returned pair signals success, and on failure nothing
            // is merged.
            if (photo.image == null && !photo.refresh(
                    methodView.width,
                    methodView.height, thumbnailSize, thumbnailSize
                ).first
            ) {
                return
            }

            //copy the image so it can be altered, and setup a canvas to draw on it
            val newImage = photo.image!!.copy(Bitmap.Config.ARGB_8888, true)
            // copy(..., true) gives a mutable ARGB_8888 bitmap for the canvas, so the photo's
            // current bitmap is not drawn on directly.
            val canvas = Canvas(newImage)


            // The DrawView's bitmap is created lazily at the photo's dimensions the first time a
            // stroke is merged.
            if (drawView.bitMap == null) drawView.prepForDraw(
                photo.imageWidth,
                photo.imageHeight
            )

            val drawing = drawView.bitMap


            //draw the drawing on the image
            canvas.drawBitmap(drawing!!, drawView.matrix, null)


            //set a miniature of this image in the adapter
            try {
                // The merged copy replaces the photo's image, the thumbnail and adapter row are
                // refreshed, and the stroke is added to the drawing layer used by
                // savePhotoDrawings and cleared by onImageToolClear. Exceptions are logged, and
                // the drawing is still cleared afterwards.
                photo.image = newImage
                photo.updateThumbnail()
                adapter.notifyItemChanged(adapter.getSelectedIndex())


                photo.addToDrawingLayer(drawView.bitMap!!)

            } catch (e: Exception) {
                error(e)
            }

            // Clearing leaves the next stroke starting on a blank layer, since earlier strokes
            // already live in photo.image.
            drawView.clearUserDrawing()
        }
    }

    /**
     * The camera is launched automatically only when no capture is pending and no automatic launch
     * has happened yet; the flag is cleared before posting so a quick restart cannot post twice.
     */
    override fun onStart() {
        super.onStart()

        //trigger camera if one has not yet been triggered
        if(photoPath == null && triggerCamera) {
            triggerCamera = false
            // The launch runs 100 ms later on the main thread. It is skipped if no listener has
            // been set, if the temp file cannot be created or if the activity's result launcher is
            // null.
            Handler(Looper.getMainLooper()).postDelayed({
                if (this::listener.isInitialized) {

                    createPhotoFile(requireContext())?.let { file ->
                        photoPath = file.absolutePath

                        CollectionActivity.activityResultLauncher?.let {
                            listener.takePhoto(file,it )
                        }

                    }

                }
            },100)
        }
    }


    /**
     * called from parent once photo is taken
     */
    override fun photoCallback(photoTaken: Boolean) {

        // With no pending path, the result is ignored. A declined capture deletes its empty temp
        // file, although photoPath keeps the old value.
        if(photoPath != null) {

            //delete photo if user does not want it
            if(!photoTaken) File(photoPath!!).delete()

                //add image to list of photos for deviations
            else {

                // The image is shrunk, then rotated using the current display rotation. If
                // shrinking fails, an error toast is shown and the photo is neither recorded nor
                // added.
                val bitmap = Photo.minimize(photoPath!!)

                if(bitmap == null) {
                    Toast.makeText(activity,getString(R.string.error),Toast.LENGTH_LONG).show()
                    return
                }

                val bitmap2 = Photo.fixBitMapRotation(photoPath!!,bitmap,requireActivity().windowManager.defaultDisplay.rotation)

                // The path is added before the adapter so photoPaths keeps the same order as the
                // adapter.
                photoPaths.add(photoPath!!)

                val newDrawView = requireView().findViewById<DrawView>(R.id.image_preview)
                val methodView = requireView().findViewById<View>(R.id.image_preview_full_size_template)

                newDrawView.clearUserDrawing()

                val photo = Photo.newPhoto(photoPath!!, methodView.width, methodView.height, thumbnailSize, thumbnailSize,bitmap2)

                if (photo.image != null) {
                    newDrawView.setImageBitmap(photo.image)
                    newDrawView.canDraw = true

                    // findViewById on a view carrying that id returns the view itself, so this
                    // prepares the same DrawView at the image's size.
                    newDrawView.findViewById<DrawView>(R.id.image_preview).prepForDraw(
                        photo.image!!.width,
                        photo.image!!.height
                    )
                }

                // The new photo becomes the selected, last item.
                adapter.add(photo)
                adapter.setToLast()
            }

        }
    }

    /**
     * Each picked path is handled on its own; a path whose image cannot be shrunk is skipped and a
     * single error toast is shown at the end. For example, if 3 photos are picked and the second
     * fails, 2 are added, the third ends up selected and one toast appears.
     */
    override fun pickPhotoCallback(photos: List<String>)
    {

        var error = false
        photos.forEach { photoPath ->

            val bitmap = Photo.minimize(photoPath)

            if(bitmap == null) {
                error = true
                return@forEach
            }

            val bitmap2 = Photo.fixBitMapRotation(photoPath,bitmap,requireActivity().windowManager.defaultDisplay.rotation)

            photoPaths.add(photoPath)

            val newDrawView = requireView().findViewById<DrawView>(R.id.image_preview)
            val methodView = requireView().findViewById<View>(R.id.image_preview_full_size_template)

            newDrawView.clearUserDrawing()

            val photo = Photo.newPhoto(photoPath, methodView.width, methodView.height, thumbnailSize, thumbnailSize,bitmap2)

            if (photo.image != null) {
                newDrawView.setImageBitmap(photo.image)
                newDrawView.canDraw = true

                newDrawView.findViewById<DrawView>(R.id.image_preview).prepForDraw(
                    photo.image!!.width,
                    photo.image!!.height
                )
            }

            adapter.add(photo)
            adapter.setToLast()

        }

        if(error) Toast.makeText(activity,getString(R.string.error),Toast.LENGTH_LONG).show()
    }

    /**
     * shows the selected photo in the preview and prepares the drawView for user interaction
     */
    override fun setPreview()
    {
        //image preview stuff
        val newDrawView = requireView().findViewById<DrawView>(R.id.image_preview)
        // Clearing first keeps strokes from the previously shown photo off the newly selected one.
        newDrawView.clearUserDrawing()

        adapter.getSelected()?.let { photo ->

            val methodView = requireView().findViewById<View>(R.id.image_preview_full_size_template)
            // Uses the same loading rule as setPreviewPhoto: an unloaded bitmap is refreshed at
            // the template size, and the preview is left unchanged if that fails.
            if (photo.image == null && !photo.refresh(methodView.width,methodView.height, thumbnailSize, thumbnailSize).first)
                return

            //add image to image preview View
            newDrawView.prepForDraw(photo.image!!.width,photo.image!!.height)
            newDrawView.setImageBitmap(photo.image)
            newDrawView.canDraw = true
        }
    }

    /**
     * Opens a new ImageToolsDialog, replacing any open one, only when called with show true and no
     * view; every other combination does nothing.
     */
    override fun showImageTools(show: Boolean,_view: View?)
    {

        if(_view == null && show) {
            val ft = childFragmentManager.beginTransaction()
            val prev = this@Camera.childFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)

            // Create and show the dialog.
            val newFragment = ImageToolsDialog(currentSelectedColor)
            newFragment.show(ft, "dialog")

        }
    }

    /**
     * Launches the camera immediately, with no delay and no listener check; photoPath is
     * overwritten, so only the latest capture is tracked.
     */
    override fun takeImage() {

        createPhotoFile(requireContext())?.let { file ->
            photoPath = file.absolutePath
            CollectionActivity.activityResultLauncher?.let {
                listener.takePhoto(file, it)
            }
        }

    }

    override fun setListener(listener: CollectionFragmentListener) {
        this.listener = listener
    }

    /**
     * Returns false with the no_row_selected message when services is null, leaving all state
     * untouched. Otherwise the photo list is replaced from PHOTOS, a missing bundle or key means
     * the camera is triggered, the screen is not in deviation mode and nothing is required, and
     * true with no message is returned.
     */
    override fun setData(
        services: List<CollectionFragmentData>?,
        bundle: Bundle?,
        listener: CollectionFragmentListener
    ): Pair<Boolean, Int?> {

        services ?: return Pair(false,R.string.no_row_selected)

        collectionFragmentData = services
        this.listener = listener
        this.triggerCamera = bundle?.getBoolean(TRIGGER_CAMERA,true) ?: true
        this.cameFromDeviation = bundle?.getBoolean(FROM_DEVIATIONS,false) ?: false
        this.photoPaths = bundle?.getStringArray(PHOTOS)?.toMutableList() ?: mutableListOf()

        this.forcedImage = bundle?.getBoolean(BUNDLE_FORCE_IMAGE,false) ?: false
        this.forcedDouble = bundle?.getBoolean(BUNDLE_FORCE_DOUBLE,false) ?: false
        this.forcedFreeText = bundle?.getBoolean(BUNDLE_FORCE_TEXT,false) ?: false
        this.bundle = bundle

        return Pair(true, null)
    }
    /**
     * Service updates are ignored; this screen has no per-service content.
     */
    override fun updateData(services: List<CollectionFragmentData>) {

    }

    /**
     * Barcode, RFID and weight reads all return false from this screen, and key events are
     * ignored.
     */
    override suspend fun barcodeRead(barCode: String): Boolean {
        return false
    }

    override suspend fun rfidRead(rfid: String): Boolean {
        return false
    }

    override fun weightRead(weight: Double): Boolean {
        return false
    }

    override fun onKeyDown(event: KeyEvent) {

    }

    override fun onKeyUp(event: KeyEvent) {

    }

    /**
     * Always returns true.
     */
    override fun onClose(): Boolean {
        return true
    }

    /**
     * In deviation mode, Back hands the saved photos to the deviation screen the same way Cancel
     * does. In every case it returns a response built with true.
     */
    override fun onBackPressed(): OnBackPressedFragmentResponse {

        if(cameFromDeviation) {
            adapter.savePhotoDrawings()
            if(bundle != null) {
                bundle!!.remove(PHOTOS)
                bundle!!.putStringArray(PHOTOS, photoPaths.toTypedArray())
                lifecycleScope.launch {
                    listener.replaceFragment(
                        DynamicFunctionDeviation(),
                        bundle
                    )
                }
            }

            Pair(true, false)

        }

        return OnBackPressedFragmentResponse(true)
    }




    /**
     * The colour is stored so the next dialog opens with it, and the paint is applied to the
     * preview if the view still exists.
     */
    override fun onImageToolPaintChanged(paint: Paint,currentSelectedColor: Int) {
        this.currentSelectedColor = currentSelectedColor
        val drawView = requireView().findViewById<DrawView?>(R.id.image_preview)
        drawView?.paint = paint
    }

    /**
     * Drops the selected photo's drawing layers, calls refresh at the template view's size, shows
     * the photo again and rebinds every row; without a selection it does nothing.
     */
    override fun onImageToolClear() {
        if(adapter.hasSelected()) {

            //remove drawing layers
            adapter.getSelected()?.drawingLayer = null

            //regenerate the thumbnails
            val imageView = requireView().findViewById<View>(R.id.image_preview_full_size_template)

            adapter.getSelected()?.refresh(imageView.width,imageView.height,thumbnailSize,thumbnailSize)
            setPreview()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The value returned by deleteSelected is removed from photoPaths so both lists stay aligned.
     * The preview then shows the placeholder, and drawing is turned off only if no photo remains
     * selected. A null result shows the could-not-delete message.
     */
    override fun onImageToolDelete() {
        if(adapter.hasSelected()) {
            val deletedPhoto = adapter.deleteSelected()

            if(deletedPhoto != null) {

                photoPaths.remove(deletedPhoto)
                val newDrawView = requireView().findViewById<DrawView>(R.id.image_preview)


                newDrawView.setImageBitmap(null)

                if (!adapter.hasSelected()) {
                    newDrawView.canDraw = false
                    newDrawView.clearUserDrawing()
                }
                newDrawView.setBackgroundResource(R.drawable.image_placeholder)
                Toast.makeText(activity,  getString(R.string.picture_deleted), Toast.LENGTH_LONG).show()
            }
            else
                Toast.makeText(activity,  getString(R.string.could_not_delete_picture), Toast.LENGTH_LONG).show()

        }
    }
}
