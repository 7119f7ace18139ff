/*
 * Binds the acknowledge-input layout, which has a check image, a title and a value field, to final
 * fields. Both inflate overloads route through bind, which resolves the three children in order
 * and throws on the first that is missing.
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

public final class FragmentAcknowledgeInputBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's root must be that type or binding fails
   * with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText valueField;

  private FragmentAcknowledgeInputBinding(@NonNull FrameLayout rootView, @NonNull ImageView check,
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

  /**
   * No parent is passed, so layout params declared on the root are not applied.
   */
  @NonNull
  public static FragmentAcknowledgeInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAcknowledgeInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_acknowledge_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAcknowledgeInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order is check, title, value_field; if check exists but title does not, the exception names
    // title and value_field is never looked up.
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

      return new FragmentAcknowledgeInputBinding((FrameLayout) rootView, check, title, valueField);
    }
    // The message carries the package:type/entry name of the missing id, not its int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
