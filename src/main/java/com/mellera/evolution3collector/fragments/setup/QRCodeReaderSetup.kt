/*
 * Sets up the app from a QR code read by the back camera or typed in by hand, storing the code's
 * admin settings in SharedPreferences and then telling the host activity which setup page to show.
 * startCamera gets the CameraX provider asynchronously and bindPreview attaches a preview plus a
 * BarCodeAnalyzer that reports back through barCodeRead. verifyQRCode parses a value, clears the
 * old admin keys and passes the parsed code to a handler for its security kind. The qrCodeParsed
 * flag stops further frames once a code has parsed and is reset in onResume. The camera is unbound
 * on pause and while the manual-entry dialog is open.
 */
package com.mellera.evolution3collector.fragments.setup

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mellera.evolution3collector.AdminSettingsActivity
import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.activity.selectRoute.SelectRouteActivity
import com.mellera.evolution3collector.classes.EdgeToEdgeUtils
import com.mellera.evolution3collector.classes.barcode.BarCodeAnalyzer
import com.mellera.evolution3collector.classes.barcode.BarCodeListener
import com.mellera.evolution3collector.classes.barcode.EvoQRCode
import com.mellera.evolution3collector.classes.enums.SettingsKeys
import com.mellera.evolution3collector.dialogs.AdminPasswordPrompt
import com.mellera.evolution3collector.dialogs.InputDialog
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.common.Barcode
import java.util.UUID
import java.util.concurrent.Executors
import se.mellera.loggerandroid.error

class QRCodeReaderSetup : Fragment(), BarCodeListener {
    private lateinit var photoFrame: PreviewView
    private lateinit var mainContent: ConstraintLayout
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>

    private var manuallyInputDialog: InputDialog? = null
    /**
     * Set only when the host activity implements SetupInterface; while it is null, every nextPage
     * and gotoPage call is skipped silently.
     */
    private var listener: SetupInterface? = null

    /**
     * Stored so that stopCamera can unbind it; it stays null until the first provider future
     * completes, so stopping earlier does nothing.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Set once EvoQRCode.fromString succeeds, whatever the handler returns afterwards, and cleared
     * in onResume so a code can be scanned again after coming back to this page.
     */
    private var qrCodeParsed = false
    /**
     * The image analyzer runs on this one thread, and the executor lives as long as the fragment
     * instance rather than its view.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setup_q_r_code_reader, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        photoFrame = view.findViewById(R.id.PhotoFrame)
        mainContent = view.findViewById(R.id.main_content)

        EdgeToEdgeUtils.handleEdgeToEdge(mainContent)

        // Any earlier password prompt with the same tag is removed in the same transaction, so
        // repeated taps do not stack dialogs.
        view.findViewById<Button>(R.id.button_advance).setOnClickListener {
            val fragmentManager = requireActivity().supportFragmentManager
            val ft = fragmentManager.beginTransaction()
            val prev: Fragment? = requireActivity().supportFragmentManager.findFragmentByTag("adminPasswordPrompt")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)

            // Show the dialog
            val dialogFragment = AdminPasswordPrompt()
            dialogFragment.show(ft, "adminPasswordPrompt")
            dialogFragment.setOnOkListener {
                val selectIntent = Intent(requireContext(), SelectRouteActivity::class.java)
                val adminIntent = Intent(requireContext(), AdminSettingsActivity::class.java)

                // Started in this order, so the admin settings screen lands on top of route
                // selection and leaving it shows the route screen.
                startActivity(selectIntent)
                startActivity(adminIntent)
            }
        }
        // The camera is stopped while the dialog is open so no frame can be parsed at the same
        // time. On dismiss it restarts, and the typed value is checked, with a null value passed
        // as an empty string.
        view.findViewById<Button>(R.id.button_manually).setOnClickListener {
            val message = getString(R.string.enter_qr_code_value)
            manuallyInputDialog = InputDialog(message)
            manuallyInputDialog?.setOnDismissListener {
                startCamera()

                val success = verifyQRCode(manuallyInputDialog?.inputValue ?: "")
                if (!success) {
                    Toast.makeText(requireContext(), getString(R.string.failed_parse_code), Toast.LENGTH_SHORT).show()
                }
            }
            manuallyInputDialog?.show(requireActivity().supportFragmentManager, "input_manually")
            stopCamera()
        }
    }

    override fun onResume() {
        super.onResume()
        qrCodeParsed = false

        // The dialog's dismiss listener restarts the camera, so starting it here as well would
        // bind it while the user is still typing.
        if (manuallyInputDialog?.isVisible == true) {
            return
        }

        startCamera()
    }

    override fun onPause() {
        super.onPause()
        stopCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shut down here and not in onDestroyView, because the view can be recreated and
        // bindPreview reuses this executor.
        analysisExecutor.shutdown()
    }

    /**
     * A provider future is requested on every call. Its listener runs on the main thread, where
     * binding use cases and reading the view's size are done.
     */
    private fun startCamera() {
        val context = requireContext()
        cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            cameraProvider = cameraProviderFuture.get()

            val cameraProvider = cameraProvider ?: return@addListener
            bindPreview(cameraProvider)

        }, ContextCompat.getMainExecutor(requireContext()))
    }
    private fun stopCamera() {
        cameraProvider?.unbindAll()
    }

        /**
         * unbindAll runs first, so that repeated starts do not try to bind the same use cases
         * twice. Binding to viewLifecycleOwner stops the camera when the view is destroyed. The
         * analysis size asks for the view's current pixel size, for example a 1080 by 1920 view
         * requests Size(1080, 1920), and CameraX picks a supported size near it.
         * STRATEGY_KEEP_ONLY_LATEST drops frames that queue up while the analyzer is busy.
         */
        private fun bindPreview(
        cameraProvider: ProcessCameraProvider
    ) {
        val preview = Preview.Builder()
            .build()

        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()

        preview.setSurfaceProvider(photoFrame.surfaceProvider)

        val analyzer = BarCodeAnalyzer(this)

        cameraProvider.unbindAll()
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(photoFrame.width, photoFrame.height))
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        imageAnalysis.setAnalyzer(analysisExecutor, analyzer)

        val camera = cameraProvider.bindToLifecycle(
            viewLifecycleOwner,
            cameraSelector,
            preview,
            imageAnalysis
        )

        // The sensor rotation is known only after binding, so it is passed to the analyzer last.
        analyzer.setRotation(camera.cameraInfo.sensorRotationDegrees, requireActivity())
    }

    /**
     * Each barcode in the batch is tried in order, and a null rawValue is skipped through
     * short-circuit evaluation. The loop stops at the first one that a handler accepts.
     */
    override fun barCodeRead(barCodes: List<Barcode>) {
        if (qrCodeParsed) {
            return
        }

        for (barcode in barCodes) {
            val rawValue = barcode.rawValue
            val success = rawValue != null && verifyQRCode(rawValue)
            if (success) {
                return
            }
        }
    }

    private fun verifyQRCode(qrCode: String): Boolean {
        // An unparseable value returns false before any preference is touched.
        val evoBarCode = EvoQRCode.fromString(qrCode) ?: return false

        val pref = requireActivity().getSharedPreferences("ADMIN_SETTINGS", Context.MODE_PRIVATE)
        val edit = pref.edit()

        // Every admin key is cleared before the new code's fields are written. This stops values
        // from an earlier code, such as a secondary's primary device id, from staying behind when
        // the new code is of another kind. A secondary code keeps the device's registration number,
        // which its handler reuses.
        try {
            edit.remove(SettingsKeys.ADMIN_SERVER_ADDRESS.key)
            edit.remove(SettingsKeys.ADMIN_SERVER_PORT.key)
            if (!evoBarCode.secondary) edit.remove(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key)
            edit.remove(SettingsKeys.ADMIN_CONNECT_TOKEN.key)
            edit.remove(SettingsKeys.ADMIN_PRIMARY_DEVICE_ID.key)
            edit.remove(SettingsKeys.ADMIN_PRIMARY_DEVICE_REGISTRATION_NUMBER.key)
            edit.remove(SettingsKeys.ADMIN_IS_SECONDARY.key)
            edit.remove(SettingsKeys.ADMIN_CUSTOMER_CODE.key)

            // Marks setup as unfinished until a later step sets it again.
            edit.putBoolean(SettingsKeys.ADMIN_APP_IS_SETUP.key, false)
        } catch (e: Exception) {
            error("Failed to clear admin settings", e)
        }

        // commit writes synchronously. The handlers then read the kept registration number and add
        // their own edits on top of the cleared state.
        edit.commit()

        qrCodeParsed = true

        val bundle = evoBarCode.bundle

        return when (evoBarCode) {
            is EvoQRCode.NewSecurity -> this.handleNewSecurityCode(evoBarCode, pref, bundle)
            is EvoQRCode.NoSecurity -> this.handleNoSecurityCode(evoBarCode, pref, bundle)
        }
    }

    /**
     * Three cases are handled. A primary code without a registration number stores only the
     * customer code and moves to the next page. A primary code with a number stores it and jumps
     * to page 4. A secondary code needs a primary device id, reuses the kept registration number
     * or generates a UUID, and stores the primary's details before jumping to page 4.
     */
    private fun handleNoSecurityCode(
        evoBarCode: EvoQRCode.NoSecurity,
        pref: SharedPreferences,
        bundle: Bundle?,
    ): Boolean {
        if (evoBarCode.registrationNumber.isNullOrBlank() && !evoBarCode.secondary) {
            val edit = pref.edit()
            edit.putBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)
            edit.putLong(SettingsKeys.ADMIN_CUSTOMER_CODE.key, evoBarCode.code)
            edit.commit()

            listener?.nextPage(bundle, this::class.java.name)
            return true
        }

        if (!evoBarCode.secondary) {
            val edit = pref.edit()
            edit.putString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, evoBarCode.registrationNumber)
            edit.putBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, false)
            edit.putLong(SettingsKeys.ADMIN_CUSTOMER_CODE.key, evoBarCode.code)
            edit.commit()

            listener?.gotoPage(4, bundle)
            return true
        }

        // Returning false here leaves the admin keys cleared and qrCodeParsed set.
        val primaryDeviceId = evoBarCode.primaryDeviceId ?: return false
        // Example: a secondary code with primary device id 17 and no stored registration number
        // gets a fresh random UUID string, then 17 is stored as the primary id and IS_SECONDARY
        // becomes true.
        val generatedRegistrationNumber = pref.getString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, null) ?: UUID.randomUUID().toString()

        val edit = pref.edit()
        edit.putString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, generatedRegistrationNumber)
        edit.putLong(SettingsKeys.ADMIN_PRIMARY_DEVICE_ID.key, primaryDeviceId)
        edit.putString(
            SettingsKeys.ADMIN_PRIMARY_DEVICE_REGISTRATION_NUMBER.key,
            evoBarCode.primaryRegistrationNumber
        )
        edit.putBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, true)
        edit.putLong(SettingsKeys.ADMIN_CUSTOMER_CODE.key, evoBarCode.code)
        edit.commit()

        listener?.gotoPage(4, bundle)
        return true
    }

    /**
     * A primary code stores the connection fields and moves to the next page. A secondary code
     * also needs a primary device id, keeps or generates a registration number as the no-security
     * handler does, and jumps to page 4.
     */
    private fun handleNewSecurityCode(
        evoBarCode: EvoQRCode.NewSecurity,
        pref: SharedPreferences,
        bundle: Bundle?,
    ): Boolean {
        if (!evoBarCode.secondary) {
            val edit = pref.edit()
            edit.putString(SettingsKeys.ADMIN_CONNECT_TOKEN.key, evoBarCode.connectToken)
            edit.putString(SettingsKeys.ADMIN_SERVER_ADDRESS.key, evoBarCode.serverAddress)
            // Stores -1 when the code carries no primary device id.
            edit.putLong(SettingsKeys.ADMIN_PRIMARY_DEVICE_ID.key, evoBarCode.primaryDeviceId ?: -1)
            // The port is stored as text, so a port of 8443 is saved as "8443".
            edit.putString(SettingsKeys.ADMIN_SERVER_PORT.key, evoBarCode.serverPort.toString())
            edit.commit()
            listener?.nextPage(bundle, this::class.java.name)
            return true
        }

        val primaryDeviceId = evoBarCode.primaryDeviceId ?: return false
        val generatedRegistrationNumber = pref.getString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, null) ?: UUID.randomUUID().toString()

        val edit = pref.edit()
        edit.putString(SettingsKeys.ADMIN_REGISTRATION_NUMBER.key, generatedRegistrationNumber)
        edit.putString(SettingsKeys.ADMIN_CONNECT_TOKEN.key, evoBarCode.connectToken)
        edit.putLong(SettingsKeys.ADMIN_PRIMARY_DEVICE_ID.key, primaryDeviceId)
        edit.putString(
            SettingsKeys.ADMIN_PRIMARY_DEVICE_REGISTRATION_NUMBER.key,
            evoBarCode.primaryRegistrationNumber
        )
        edit.putBoolean(SettingsKeys.ADMIN_IS_SECONDARY.key, true)
        edit.putString(SettingsKeys.ADMIN_SERVER_ADDRESS.key, evoBarCode.serverAddress)
        edit.putString(SettingsKeys.ADMIN_SERVER_PORT.key, evoBarCode.serverPort.toString())
        edit.commit()

        listener?.gotoPage(4, bundle)
        return true
    }

    /**
     * Captures the host as the navigation listener before any view or camera callback can run.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SetupInterface) {
            listener = context
        }
    }
}
