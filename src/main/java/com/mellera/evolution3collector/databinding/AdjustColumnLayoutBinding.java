/*
 * Gives typed access to the adjust_column_layout views: an AppCompatImageButton, a TextView and a
 * plain View under a ConstraintLayout root. inflate builds the layout and passes its root to bind,
 * which finds the three children by id and constructs the object only when all are present, so
 * every field is non-null afterwards.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class AdjustColumnLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton buttonAdjust;

  @NonNull
  public final TextView textValue;

  /**
   * Typed as plain View, so a view of any class under view_line passes the lookup.
   */
  @NonNull
  public final View viewLine;

  private AdjustColumnLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton buttonAdjust, @NonNull TextView textValue,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.buttonAdjust = buttonAdjust;
    this.textValue = textValue;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdjustColumnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params while inflating; with attachToParent true it must be
   * non-null, since addView is then called on it.
   */
  @NonNull
  public static AdjustColumnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adjust_column_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is button_adjust, text_value, view_line, so with text_value and view_line both missing
   * only text_value is named; the cast of the root to ConstraintLayout happens last, after all
   * three lookups pass.
   */
  @NonNull
  public static AdjustColumnLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below, with id naming it.
    int id;
    missingId: {
      id = R.id.button_adjust;
      AppCompatImageButton buttonAdjust = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdjust == null) {
        break missingId;
      }

      id = R.id.text_value;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new AdjustColumnLayoutBinding((ConstraintLayout) rootView, buttonAdjust, textValue,
          viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
