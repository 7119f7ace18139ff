/*
 * Binds the fragment_collection_input layout: a FrameLayout root with two Buttons
 * (GetWeightButtonButton and TareButton), an ImageView check, a TextView title and an EditText
 * value_field. Callers get a binding through inflate or bind. bind checks the five ids in
 * declaration order and throws a NullPointerException naming the first missing one, so any binding
 * it returns has all five references set. Field names follow the ids exactly, including their
 * capitalised form.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentCollectionInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button GetWeightButtonButton;

  @NonNull
  public final Button TareButton;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView title;

  /**
   * Typed EditText, so the view at value_field must be an EditText or a subclass. A plain TextView
   * there makes bind throw ClassCastException instead of the missing-view NullPointerException.
   */
  @NonNull
  public final EditText valueField;

  private FragmentCollectionInputBinding(@NonNull FrameLayout rootView,
      @NonNull Button GetWeightButtonButton, @NonNull Button TareButton, @NonNull ImageView check,
      @NonNull TextView title, @NonNull EditText valueField) {
    this.rootView = rootView;
    this.GetWeightButtonButton = GetWeightButtonButton;
    this.TareButton = TareButton;
    this.check = check;
    this.title = title;
    this.valueField = valueField;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionInputBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not resolved until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches below, so bind receives the layout root rather than the
    // parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_collection_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup so the message after the block names exactly the view
      // that failed.
      id = R.id.GetWeightButtonButton;
      Button GetWeightButtonButton = ViewBindings.findChildViewById(rootView, id);
      if (GetWeightButtonButton == null) {
        break missingId;
      }

      id = R.id.TareButton;
      Button TareButton = ViewBindings.findChildViewById(rootView, id);
      if (TareButton == null) {
        break missingId;
      }

      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value_field;
      EditText valueField = ViewBindings.findChildViewById(rootView, id);
      if (valueField == null) {
        break missingId;
      }

      // GetWeightButtonButton and TareButton share the type Button, so swapping them in this call
      // would still compile but bind each field to the other view. Arguments must follow parameter
      // order.
      return new FragmentCollectionInputBinding((FrameLayout) rootView, GetWeightButtonButton,
          TareButton, check, title, valueField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The first absent id ends the search, so a layout missing several views reports only one per
    // call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
