/*
 * Lets the user print a sample label on the Bluetooth label printer chosen in settings, with one
 * button for each of two built-in ZPL templates. The printer is found by matching the name stored
 * under LABEL_PRINTER in USER_SETTINGS against the bonded devices. That lookup runs once silently
 * when the view is created, then again on demand, with an error dialog, while no printer has been
 * found. Each button press shows a loading dialog and sends a template. The BlueToothPrinter
 * reports back through printResult, which closes that dialog and shows a success or failure
 * dialog.
 */
package com.mellera.evolution3collector.settings.fragments.user

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.mellera.evolution3collector.R
import com.mellera.evolution3collector.classes.BlueToothPrinter
import com.mellera.evolution3collector.classes.LabelPrinter
import com.mellera.evolution3collector.classes.LabelPrinterListener
import com.mellera.evolution3collector.databinding.FragmentUserPrinterTestBinding
import com.mellera.evolution3collector.dialogs.LoadingDialog
import com.mellera.evolution3collector.dialogs.OkDialog

class UserPrinterTest : Fragment(), LabelPrinterListener {

    /**
     * Passed to print as the item position and incremented after every button press, even when no
     * printer was found. Each request therefore carries a new number, which comes back as
     * itemPosition in printResult.
     */
    private var position = 0

    /**
     * Stays null until a bonded device with the stored name is found; getPrinter retries the
     * lookup while it is null.
     */
    private var printer: LabelPrinter? = null

    /**
     * Created on each button press and dismissed by printResult or, when no printer is found, by
     * the no-printer dialog's dismiss listener.
     */
    private var loadingDialog: LoadingDialog? = null
    private var okDialog: OkDialog? = null

    /**
     * Only valid between onCreateView, which sets _binding, and the destruction of the view;
     * reading it while _binding is null throws.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentUserPrinterTestBinding? = null

    /**
     * Resolves the printer lazily. The retry uses the default showDialog = true, so a press with
     * no printer configured shows the no-printer dialog and returns null, which turns the print
     * call into a no-op.
     */
    private fun getPrinter(): LabelPrinter? {
        if (printer == null) {
            initPrinter()
        }
        return printer
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUserPrinterTestBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A silent first lookup, so opening the screen without a configured printer shows no
        // dialog; the message appears only on the first print attempt.
        initPrinter(false)
        binding.printerTestSettingsButton5.setOnClickListener {
            loadingDialog = LoadingDialog(requireContext().getString(
                R.string.printing
            ))
            // Shown before getPrinter so that, if the lookup fails, the no-printer dialog's
            // dismiss listener has a loading dialog to close.
            loadingDialog!!.show(requireActivity().supportFragmentManager, "loading_dialog")
            getPrinter()?.print(ZPL_10X5, position)
            position++
        }
        binding.printerTestSettingsButton9.setOnClickListener {
            loadingDialog = LoadingDialog(requireContext().getString(
                R.string.printing
            ))
            loadingDialog!!.show(requireActivity().supportFragmentManager, "loading_dialog")
            getPrinter()?.print(ZPL_10X9, position)
            position++
        }
    }

    private fun initPrinter(showDialog: Boolean = true) {
        val sharedPreferences = requireContext().getSharedPreferences(
            "USER_SETTINGS", Context.MODE_PRIVATE
        )
        val printerName = sharedPreferences.getString(
            "LABEL_PRINTER", null
        )
        val bluetoothManager = getSystemBluetoothManager()
        val device = getBluetoothDevice(bluetoothManager, printerName)
        // On a match the printer is built with this fragment as its listener. Otherwise the else
        // branch returns early, so printer keeps its previous value and is never overwritten with
        // null.
        printer = if (device != null && context != null) BlueToothPrinter(context = requireContext(), bluetoothDevice = device, listener = this) else {
            if (showDialog) okDialog = noPrinterFoundDialog()
            return
        }
    }

    private fun getSystemBluetoothManager(): BluetoothManager {
        return context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    private fun noPrinterFoundDialog(): OkDialog? {
        activity?.let { activity ->
            val printerFailedDialog = OkDialog(
                activity.getString(
                    R.string.printing_no_label_printer_configured
                )
            )
            // Back press and outside touches cannot close it, so the user has to dismiss it from
            // the dialog itself, which runs the listener below.
            printerFailedDialog.isCancelable = false
            printerFailedDialog.show(activity.supportFragmentManager, "failed_dialog")
            printerFailedDialog.setOnDismissListener {
                loadingDialog?.dismiss()
            }
            return printerFailedDialog
        }
        return null
    }

    /**
     * Returns the first bonded device whose name equals storedPrinter, or null when none matches.
     * On S and later, a missing BLUETOOTH_CONNECT grant also gives null, so the caller cannot tell
     * it apart from a printer that is not paired.
     */
    private fun getBluetoothDevice(bluetoothManager: BluetoothManager, storedPrinter: String?): BluetoothDevice? {
        // Newer SDK versions require user permission to access BT adapter name
        var device: BluetoothDevice? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(
                    requireContext(), android.Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return null
            }
            for (bt in bluetoothManager.adapter.bondedDevices) {
                if (bt.name == storedPrinter) {
                    device = bt
                    break
                }
            }
        } else {
            // Below S the default adapter is used instead of the manager's adapter; the
            // first-match rule is the same.
            for (bt in BluetoothAdapter.getDefaultAdapter().bondedDevices) {
                if (bt.name == storedPrinter) {
                    device = bt
                    break
                }
            }
        }
        return device
    }

    /**
     * Callback from the printer for a finished job; itemPosition is the value passed to print and
     * is not used here. The loading dialog is closed first, then the result dialog is shown and
     * stored in okDialog.
     */
    override fun printResult(itemPosition: Int, success: Boolean, message: String?) {
        loadingDialog?.dismiss()
        if (success) {
            val printerSuccessDialog = OkDialog(requireContext().getString(
                R.string.printing_success
            ))
            printerSuccessDialog.show(requireActivity().supportFragmentManager, "success_dialog")
            printerSuccessDialog.setOnDismissListener {
                loadingDialog?.dismiss()
            }
            okDialog = printerSuccessDialog
        } else {
            val printerFailedDialog = OkDialog(requireContext().getString(
                R.string.printing_failed
            ))
            printerFailedDialog.show(requireActivity().supportFragmentManager, "failed_dialog")
            printerFailedDialog.setOnDismissListener {
                loadingDialog?.dismiss()
            }
            okDialog = printerFailedDialog
        }
    }

    companion object {
        /**
         * ZPL template sent unchanged by the 10x5 button; everything between ^XA and ^XZ is one
         * label.
         */
        const val ZPL_10X5 = """^XA

^FO30,30^GFA,648,648,9,,::::::::::0SF8,0TF,0TFC,0TFE,0UF,0UF8,:0UFC,:::0UFE,0IFEM07IFE,0IFEM03IFE,0IFEM01IFE,0IFEM01IFC,::0IFEM03IFC,0JFM0JFC,0UF8,:0UF,0TFC,0TF,0TFC,0UF,0UFC,:0UFE,0JFM07IFE,0IFEM01JF,0IFEN0JF,::::0IFEM01JF,0VF,::::0UFE,:0UFC,0UF8,0UF,0TFE,0TF,,::::::::::^FS

^FX Second section with recipient address and permit information.
^CFA,24
^FO30,130^FDJohn Doe^FS
^FO30,160^FD100 Main Street^FS
^FO30,190^FDSpringfield TN 39021^FS
^FO30,220^FDUnited States (USA)^FS
^CFA,15
^FO700,130^GB90,90,2^FS
^FO710,150^FDPermit^FS
^FO710,180^FD123456^FS
^FO30,250^GB940,2,2^FS

^FX Third section with bar code.
^BY4,2,60
^FO80,270^BC^FD12345678^FS

^FX Fourth section (the two boxes on the bottom).
^FO30,380^GB940,110,2^FS
^FO500,380^GB2,110,2^FS
^CF0,24
^FO40,400^FDCtr. X34B-1^FS
^FO40,430^FDREF1 F00B47^FS
^FO40,460^FDREF2 BL4H8^FS
^CF0,90
^FO550,390^FDCA^FS

^XZ
"""


        /**
         * Same layout as ZPL_10X5, with coordinates, font sizes, line widths and bar code
         * dimensions enlarged for the bigger label; sent by the 10x9 button.
         */
        const val ZPL_10X9 = """^XA

^FO54,54^GFA,648,648,9,,::::::::::0SF8,0TF,0TFC,0TFE,0UF,0UF8,:0UFC,:::0UFE,0IFEM07IFE,0IFEM03IFE,0IFEM01IFE,0IFEM01IFC,::0IFEM03IFC,0JFM0JFC,0UF8,:0UF,0TFC,0TF,0TFC,0UF,0UFC,:0UFE,0JFM07IFE,0IFEM01JF,0IFEN0JF,::::0IFEM01JF,0VF,::::0UFE,:0UFC,0UF8,0UF,0TFE,0TF,,::::::::::^FS

^FX Second section with recipient address and permit information.
^CFA,34
^FO54,270^FDJohn Doe^FS
^FO54,324^FD100 Main Street^FS
^FO54,378^FDSpringfield TN 39021^FS
^FO54,432^FDUnited States (USA)^FS
^CFA,20
^FO810,270^GB162,162,3^FS
^FO837,310^FDPermit^FS
^FO837,365^FD123456^FS
^FO54,472^GB945,3,3^FS

^FX Third section with bar code.
^BY5,3,200
^FO108,540^BC^FD12345678^FS

^FX Fourth section (the two boxes on the bottom).
^FO54,783^GB945,243,3^FS
^FO513,783^GB3,243,3^FS
^CF0,40
^FO67,823^FDCtr. X34B-1^FS
^FO67,878^FDREF1 F00B47^FS
^FO67,933^FDREF2 BL4H8^FS
^CF0,135
^FO567,823^FDCA^FS

^XZ"""
    }
}
