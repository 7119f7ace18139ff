/*
 * Displays a title and a value in a card, with a favourite button that can be hidden. The text can
 * come from three sources: XML attributes read in onInflate, and the fragment arguments and saved
 * instance state read in onCreate, both keyed by TITLE and VALUE. onCreateView then copies the
 * stored strings into the views. The setters always write the stored field and write the view only
 * once it exists, so they work before or after inflation.
 */
package com.mellera.evolution3collector.fragments

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.mellera.evolution3collector.R

/**
 * Card showing a title and a value, with an optional favourite star.
 */
class InfoCard : Fragment() {

    private var cardTitle: String? = null
    private var cardValue: String? = null
    private lateinit var cardTitleView: AppCompatTextView
    private lateinit var cardValueView: AppCompatTextView
    private lateinit var favouriteButton: ImageButton
    private var hideFavoriteStar = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is read after the arguments, so on recreation it takes precedence; each
        // getString assignment replaces the field even when it returns null.
        arguments?.let {
            cardTitle = it.getString(TITLE)
            cardValue = it.getString(VALUE)
        }
        savedInstanceState?.let {
            cardTitle = it.getString(TITLE)
            cardValue = it.getString(VALUE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_info_card, container, false)
        cardTitleView = view.findViewById(R.id.card_title)
        cardValueView = view.findViewById(R.id.card_value)
        favouriteButton = view.findViewById(R.id.favourite_button)
        cardTitleView.text = cardTitle
        cardValueView.text = cardValue
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the star is hidden.
        favouriteButton.visibility = if (hideFavoriteStar) View.INVISIBLE else View.VISIBLE
        return view
    }

    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.InfoCard_MembersInjector
        )
        // XML attributes only fill a field that is still null, so a value already stored in this
        // instance is kept.
        if (cardTitle == null) {
            if (array.hasValue(R.styleable.InfoCard_MembersInjector_card_title)) {
                cardTitle = array.getString(R.styleable.InfoCard_MembersInjector_card_title)
            }
        }
        if (cardValue == null) {
            if (array.hasValue(R.styleable.InfoCard_MembersInjector_card_value)) {
                cardValue = array.getString(R.styleable.InfoCard_MembersInjector_card_value)
            }
        }
        array.recycle()
    }

    /**
     * Only the title and value are written; hideStar is not saved, so it keeps its value only
     * within this instance.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(TITLE, cardTitle)
        outState.putString(VALUE, cardValue)
        super.onSaveInstanceState(outState)
    }

    fun setTitle(value: String) {
        cardTitle = value
        if (::cardTitleView.isInitialized) {
            cardTitleView.text = value
        }
    }

    var value: String?
        get() = cardValue
        set(value) {
        cardValue = value
        if (::cardValueView.isInitialized) {
            cardValueView.text = value
        }
    }

    var hideStar: Boolean
        get() = hideFavoriteStar
        set(value) {
        hideFavoriteStar = value
        if (::favouriteButton.isInitialized) {
            favouriteButton.visibility = if (hideFavoriteStar) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * TITLE and VALUE are the bundle keys shared by the arguments and the saved state.
     */
    companion object {
        // Severity levels of the shown information
        const val INFO = 0
        const val OK = 1
        const val WARNING = 2
        const val ERROR = 3
        const val TITLE = "TITLE"
        const val VALUE = "VALUE"
    }
}
