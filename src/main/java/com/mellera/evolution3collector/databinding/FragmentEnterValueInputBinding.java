/*
 * Binds the fragment_enter_value_input layout: a FrameLayout root holding an ImageView, a TextView
 * and an EditText under the ids check, title and value_field. inflate builds the tree, and bind
 * resolves the three ids in that order. bind constructs the binding only when all three are found
 * and otherwise throws a NullPointerException naming the first absent id.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentEnterValueInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText valueField;

  private FragmentEnterValueInputBinding(@NonNull FrameLayout rootView, @NonNull ImageView check,
      @NonNull TextView title, @NonNull EditText valueField) {
    this.rootView = rootView;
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
  public static FragmentEnterValueInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterValueInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so bind receives the layout root even when a parent is given; the
    // parent only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_enter_value_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterValueInputBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // A break leaves the block with id naming the child not found. For example, it names
    // value_field when check and title both exist.
    missingId: {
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

      // The cast comes after the lookups, so a missing child is reported before a root of the
      // wrong type is.
      return new FragmentEnterValueInputBinding((FrameLayout) rootView, check, title, valueField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
