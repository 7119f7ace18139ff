/*
 * Binds the text_and_checkbox_item layout: a ConstraintLayout root with a checkbox and a text
 * view, whose IDs item_checkbox and item_text appear as the fields itemCheckbox and itemText. The
 * inflate overloads inflate the layout and then call bind. bind finds the checkbox and then the
 * text, and throws naming the first ID it cannot find, so a returned binding always holds both
 * views.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

/**
 * A view binding for the text_and_checkbox_item.xml layout file.
 */
public final class TextAndCheckboxItemBinding implements ViewBinding {

    /**
     * The root view of the layout file.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The view of the "item_checkbox" element.
     */
    @NonNull
    public final CheckBox itemCheckbox;

    /**
     * The view of the "item_text" element.
     */
    @NonNull
    public final TextView itemText;

    /**
     * Private; only bind creates instances, after both lookups succeed.
     */
    private TextAndCheckboxItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull CheckBox itemCheckbox, @NonNull TextView itemText) {
        this.rootView = rootView;
        this.itemCheckbox = itemCheckbox;
        this.itemText = itemText;
    }

    /**
     * Gives the ConstraintLayout that bind cast from the view it was passed.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextAndCheckboxItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextAndCheckboxItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that the returned view is the item's own root, which bind
        // needs; addView below runs only when attachToParent is true, and then parent must not be
        // null.
        View root = inflater.inflate(R.layout.text_and_checkbox_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextAndCheckboxItemBinding bind(@NonNull View rootView) {
        // Keeps the most recent lookup ID, so it identifies the missing view after a break.
        int id;
        missingId: {
            id = R.id.item_checkbox;
            CheckBox itemCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (itemCheckbox == null) {
                break missingId;
            }

            id = R.id.item_text;
            TextView itemText = ViewBindings.findChildViewById(rootView, id);
            if (itemText == null) {
                break missingId;
            }

            // The cast requires the bound view to be a ConstraintLayout, or it throws
            // ClassCastException.
            return new TextAndCheckboxItemBinding((ConstraintLayout) rootView, itemCheckbox,
                    itemText);
        }
        // getResourceName gives the readable resource name of the missing ID, so the message names
        // a view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
