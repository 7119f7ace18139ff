/*
 * Binds the task_element layout, whose LinearLayout root holds an image view and a text view, and
 * exposes both as final fields. The inflate overloads inflate the layout and pass its root to
 * bind. bind checks image before text and throws as soon as one of them is absent.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

/**
 * A view binding for the task_element.xml layout file.
 */
public final class TaskElementBinding implements ViewBinding {

    /**
     * The root view of the layout file.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The view of the "image" element.
     */
    @NonNull
    public final ImageView image;

    /**
     * The view of the "text" element.
     */
    @NonNull
    public final TextView text;

    /**
     * Reached only from bind, once both child views have been found.
     */
    private TaskElementBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
            @NonNull TextView text) {
        this.rootView = rootView;
        this.image = image;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TaskElementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TaskElementBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the LinearLayout root itself comes back for bind;
        // attaching, when requested, happens next and needs a non-null parent.
        View root = inflater.inflate(R.layout.task_element, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TaskElementBinding bind(@NonNull View rootView) {
        // Tracks which ID is being looked up, so the error path can name it.
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The cast requires rootView to be the layout's LinearLayout root.
            return new TaskElementBinding((LinearLayout) rootView, image, text);
        }
        // For example, if image is found but text is not, id still holds R.id.text, and that
        // resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
