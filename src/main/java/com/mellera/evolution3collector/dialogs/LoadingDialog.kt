/*
 * Shows a loading message that closes itself after a timeout. Creating the view starts a
 * java.util.Timer whose task dismisses the dialog. The delay is timeOut, and when timeOut is null
 * no timer is started. Dismissal and onDestroy cancel that timer. The message text survives
 * recreation through the saved state bundle, but the start callback does not.
 */
package com.mellera.evolution3collector.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mellera.evolution3collector.R
import java.util.Timer
import java.util.TimerTask

class LoadingDialog(private var loadingText: String = "", private val timeOut: Long? = 10000) : DialogFragment() {
    private var startListener: (()->Unit)?= null
    private var timerTask: TimerTask? = null
    private var timer: Timer? = null
    companion object{
        const val LOADING_TEXT = "LOADING_TEXT"
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.dialog_loading, container)
        if(savedInstanceState != null){
            if(savedInstanceState.containsKey(LOADING_TEXT)){
                // A saved value replaces the constructor text, because a recreated instance gets
                // the default empty string.
                loadingText = savedInstanceState.getString(LOADING_TEXT)!!
            }
        }
        inflate.findViewById<TextView>(R.id.LoadingText).text = loadingText
        timeOut?.let {
            timerTask = object: TimerTask(){
                override fun run() {
                    try {
                        this@LoadingDialog.dismiss()
                    }
                    catch (e: Exception){}
                }
            }
            // This cancels any timer left from an earlier view creation, so only one countdown is
            // pending.
            timer?.cancel()
            timer = Timer()
            // The delay is in milliseconds, so the default 10000 closes the dialog after ten
            // seconds. The task runs on the timer's own thread, and any exception that dismiss
            // throws there is ignored.
            timer?.schedule(timerTask, it)
        }
        return inflate
    }
    override fun onStart() {
        super.onStart()
        startListener?.invoke()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(LOADING_TEXT, loadingText)
    }

    fun setOnStartListener(func: ()->Unit){
        startListener = func
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel stops an auto-dismiss that has not fired yet and ends the timer's thread. Clearing
        // the fields makes repeated calls no-ops.
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }
}
