/*
 * Binds the text_view_list_item layout, a LinearLayout root holding a single text view exposed as
 * name. Callers inflate through either overload, both of which end in bind, or pass an existing
 * view to bind directly. bind throws when name is absent, so a returned binding always has it.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

/**
 * A view binding for the text_view_list_item.xml layout file.
 */
public final class TextViewListItemBinding implements ViewBinding {

    /**
     * The root view of the layout file.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The view of the "name" element.
     */
    @NonNull
    public final TextView name;

    /**
     * Called only from bind after the name view has been found.
     */
    private TextViewListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView name) {
        this.rootView = rootView;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextViewListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextViewListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the item root is what bind receives; when attachToParent is
        // true it is added to parent afterwards, which then must not be null.
        View root = inflater.inflate(R.layout.text_view_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextViewListItemBinding bind(@NonNull View rootView) {
        // Set before the lookup, so the error path can report which ID was missing.
        int id;
        missingId: {
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The cast needs rootView to be the layout's LinearLayout root.
            return new TextViewListItemBinding((LinearLayout) rootView, name);
        }
        // Builds the message from the resource name of the missing ID, here always R.id.name,
        // since it is the only lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
