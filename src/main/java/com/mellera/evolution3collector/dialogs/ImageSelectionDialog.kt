/*
 * Shows three choices, outlines the chosen one with a coloured border, and on the load button
 * passes the chosen index (0, 1 or 2) to onLoad and dismisses. Title, content, option and button
 * texts come from constructor properties and are written to the saved-instance bundle, so a
 * recreated dialog built through the no-argument constructor gets them back. The first selection
 * comes from that bundle when one exists, otherwise from a default shared preference holding the
 * last pick. Only options 0 and 1 are ever stored there, so a fresh dialog starts on one of those
 * two.
 */
package com.mellera.evolution3collector.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.mellera.evolution3collector.R

class ImageSelectionDialog(
    var title: String,
    var content: String,
    var firstOptionText: String,
    var secondOptionText: String,
    var thirdOptionText: String,
    val onLoad: ((Int) -> Unit)? = null,
    private var loadButtonText: Int = R.string.load_route,
    var loadButtonColor: Int = Color.BLUE,
) : DialogFragment() {

    /**
     * The framework needs this constructor to recreate the fragment; the empty texts are then
     * refilled by restoreSaveInstanceState.
     */
    constructor() : this("","","","","",null)

    /**
     * Selection indices map to containers in this order: 0 setting, 1 local, 2 manual.
     */
    private lateinit var settingContainer: LinearLayout
    private lateinit var localContainer: LinearLayout
    private lateinit var manualContainer: LinearLayout

    /**
     * Expected range is 0 to 2; any other value leaves every container without a border.
     */
    private var selectedOption = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_image_selection, container, false)

        // A bundle wins over the stored preference, so a rotation keeps an unsaved choice such as
        // 2.
        if (savedInstanceState == null)
            selectedOption = getLastSelectedOption(requireContext())
        else
            restoreSaveInstanceState(savedInstanceState)

        view.findViewById<TextView>(R.id.tw_dialog_title).text = title
        view.findViewById<TextView>(R.id.tw_content).text = content

        // These must be assigned before updateSelectionHighlight runs below, since it reads all
        // three lateinit fields.
        settingContainer = view.findViewById(R.id.setting_service_order_container)
        localContainer = view.findViewById(R.id.local_save_service_order_container)
        manualContainer = view.findViewById(R.id.manual_service_order_container)

        settingContainer.setOnClickListener {
            selectedOption = 0
            updateSelectionHighlight()
            saveLastSelectedOption(requireContext(), selectedOption)
        }

        localContainer.setOnClickListener {
            selectedOption = 1
            updateSelectionHighlight()

            saveLastSelectedOption(requireContext(), selectedOption)
        }

        // Option 2 is not persisted; saveLastSelectedOption would reject it anyway.
        manualContainer.setOnClickListener {
            selectedOption = 2
            updateSelectionHighlight()
        }

        view.findViewById<TextView>(R.id.load_setting_service_order_text).text = firstOptionText
        view.findViewById<TextView>(R.id.load_local_service_order_text).text = secondOptionText
        view.findViewById<TextView>(R.id.load_manual_service_order_text).text = thirdOptionText

        // Draws the border for the restored or preferred selection before the user touches
        // anything.
        updateSelectionHighlight()

        view.findViewById<Button>(R.id.button_load).apply {
            // loadButtonText is a string resource id, resolved here.
            text = getString(loadButtonText)
            setBackgroundColor(loadButtonColor)

            setOnClickListener {
                // With a null onLoad the button only dismisses.
                onLoad?.invoke(selectedOption)
                dismiss()
            }
        }

        return view
    }

    /**
     * Clears all three borders first so only one stays outlined; for example selectedOption 2
     * gives the manual container a holo_blue_light stroke, while 0 or 1 get holo_red_dark.
     */
    private fun updateSelectionHighlight() {
        resetBorders()

        val cardStrokeColor = ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark)
        val localStrokeColor = ContextCompat.getColor(requireContext(), android.R.color.holo_blue_light)
        val strokeWidthPx = resources.getDimensionPixelSize(R.dimen.optionSelected)
        when (selectedOption) {
            0 -> settingContainer.background = createBorderDrawable(cardStrokeColor, strokeWidthPx)
            1 -> localContainer.background = createBorderDrawable(cardStrokeColor, strokeWidthPx)
            2 -> manualContainer.background = createBorderDrawable(localStrokeColor, strokeWidthPx)
        }
    }

    /**
     * The fill is transparent so only the stroke is visible; the corner radius is 8 pixels, not
     * dp.
     */
    private fun createBorderDrawable(borderColor: Int, borderWidth: Int): Drawable {
        return GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            setStroke(borderWidth, borderColor)
            cornerRadius = 8f
        }
    }

    private fun resetBorders() {
        // One transparent drawable is shared by all three views; it draws nothing, which removes
        // any earlier border.
        val defaultDrawable = ColorDrawable(Color.TRANSPARENT)
        settingContainer.background = defaultDrawable
        localContainer.background = defaultDrawable
        manualContainer.background = defaultDrawable
    }

    /**
     * Returns early when this instance is already added, so calling show twice does not add the
     * same fragment again.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (isAdded)
            return

        super.show(manager, tag)
    }

    /**
     * Everything the constructor supplied is saved, plus the current selection, because recreation
     * bypasses the constructor arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString(BUNDLE_TITLE, title)
        outState.putString(BUNDLE_CONTENT, content)
        outState.putString(BUNDLE_FIRST_OPTION_TEXT, firstOptionText)
        outState.putString(BUNDLE_SECOND_OPTION_TEXT, secondOptionText)
        outState.putString(BUNDLE_THIRD_OPTION_TEXT, thirdOptionText)

        outState.putInt(BUNDLE_LOAD_BUTTON_COLOR, loadButtonColor)
        outState.putInt(BUNDLE_LOAD_BUTTON_TEXT, loadButtonText)
        outState.putInt(BUNDLE_SELECTED_OPTION, selectedOption)
    }

    /**
     * Fallback values match the constructor defaults: empty texts, blue button, the load_route
     * string and option 0.
     */
    private fun restoreSaveInstanceState(saveInstanceState: Bundle?){
        if (saveInstanceState == null)
            return

        title = saveInstanceState.getString(BUNDLE_TITLE, "")
        content = saveInstanceState.getString(BUNDLE_CONTENT, "")
        firstOptionText = saveInstanceState.getString(BUNDLE_FIRST_OPTION_TEXT, "")
        secondOptionText = saveInstanceState.getString(BUNDLE_SECOND_OPTION_TEXT, "")
        thirdOptionText = saveInstanceState.getString(BUNDLE_THIRD_OPTION_TEXT, "")

        loadButtonColor = saveInstanceState.getInt(BUNDLE_LOAD_BUTTON_COLOR, Color.BLUE)
        loadButtonText = saveInstanceState.getInt(BUNDLE_LOAD_BUTTON_TEXT, R.string.load_route)

        selectedOption = saveInstanceState.getInt(BUNDLE_SELECTED_OPTION, 0)
    }

    /**
     * Only 0 and 1 are written; apply() stores the value asynchronously.
     */
    private fun saveLastSelectedOption(context: Context, option: Int) {
        if (option != 0 && option != 1)
            return

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        with(prefs.edit()) {
            putInt(KEY_LAST_SELECTED_OPTION, option)
            apply()
        }
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    private fun getLastSelectedOption(context: Context): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getInt(KEY_LAST_SELECTED_OPTION, 0) // Defaults to 0 (setting_service)
    }

    companion object {
        /**
         * Preference key for the remembered option; the bundle keys below are public constants.
         */
        private const val KEY_LAST_SELECTED_OPTION = "last_selected_option_image_dialog"
        const val BUNDLE_TITLE = "BUNDLE_TITLE"
        const val BUNDLE_CONTENT = "BUNDLE_CONTENT"
        const val BUNDLE_FIRST_OPTION_TEXT = "BUNDLE_FIRST_OPTION_TEXT"
        const val BUNDLE_SECOND_OPTION_TEXT = "BUNDLE_SECOND_OPTION_TEXT"
        const val BUNDLE_THIRD_OPTION_TEXT = "BUNDLE_THIRD_OPTION_TEXT"
        const val BUNDLE_LOAD_BUTTON_COLOR = "BUNDLE_LOAD_BUTTON_COLOR"
        const val BUNDLE_LOAD_BUTTON_TEXT = "BUNDLE_LOAD_BUTTON_TEXT"
        const val BUNDLE_SELECTED_OPTION = "BUNDLE_SELECTED_OPTION"
    }
}
