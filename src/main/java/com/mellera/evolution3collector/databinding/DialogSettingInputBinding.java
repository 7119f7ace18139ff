/*
 * Resolves the two buttons, the input field and the text view of the dialog_setting_input layout
 * once, so callers read them as fields instead of repeating id lookups. Both inflate overloads
 * build the view tree and pass it to bind, which either returns an instance with every field set
 * or throws. A caller that already holds the inflated view can call bind directly.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogSettingInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final Button buttonVn;

  @NonNull
  public final EditText editInput;

  @NonNull
  public final TextView textValue;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private DialogSettingInputBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonOk,
      @NonNull Button buttonVn, @NonNull EditText editInput, @NonNull TextView textValue) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.buttonVn = buttonVn;
    this.editInput = editInput;
    this.textValue = textValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater derive the root's layout params from it.
    // The view is added by hand afterwards, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_setting_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingInputBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.button_vn;
      Button buttonVn = ViewBindings.findChildViewById(rootView, id);
      if (buttonVn == null) {
        break missingId;
      }

      id = R.id.edit_input;
      EditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      // The cast needs the given view to be a ConstraintLayout; any other root type throws
      // ClassCastException even when all four children exist.
      return new DialogSettingInputBinding((ConstraintLayout) rootView, buttonOk, buttonVn,
          editInput, textValue);
    }
    // Reached only through a break, so id names the first failed lookup: a root missing both
    // edit_input and text_value reports edit_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
