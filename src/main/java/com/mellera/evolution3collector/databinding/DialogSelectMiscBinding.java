/*
 * Binds the misc value dialog layout to typed fields: an OK button, a header, a spinner and a
 * value text. Callers inflate it through either overload or call bind on an existing tree. bind
 * checks all four views in order, and the first absent one stops it with an exception naming that
 * id.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogSelectMiscBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to ConstraintLayout, so no other root type
   * is accepted.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final Spinner spinnerValue;

  @NonNull
  public final TextView textValue;

  /**
   * Private; only bind creates instances, after confirming none of the four views is null.
   */
  private DialogSelectMiscBinding(@NonNull ConstraintLayout rootView, @NonNull Button buttonOk,
      @NonNull ConstraintLayout header, @NonNull Spinner spinnerValue,
      @NonNull TextView textValue) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.header = header;
    this.spinnerValue = spinnerValue;
    this.textValue = textValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectMiscBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectMiscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root itself, because attachToRoot is false. The parent only shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.dialog_select_misc, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectMiscBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // The first failed lookup breaks past the return. Later views are not looked up and only that
    // id is reported.
    missingId: {
      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.spinner_value;
      // A view with this id that is not a Spinner makes the assignment throw ClassCastException.
      Spinner spinnerValue = ViewBindings.findChildViewById(rootView, id);
      if (spinnerValue == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      return new DialogSelectMiscBinding((ConstraintLayout) rootView, buttonOk, header, spinnerValue,
          textValue);
    }
    // If spinner_value is missing while button_ok and header exist, the message ends with the full
    // resource name of spinner_value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
