/*
 * Resolves eight views of the dialog_unknown_value layout: two LinearLayouts named Failed and
 * Searching, a button, a nested ConstraintLayout, another LinearLayout and three text views.
 * inflate builds the tree from that layout and passes it to bind, which looks the views up one by
 * one in a fixed order and stops at the first absent id. A successful bind returns an instance
 * whose public fields are all non-null and fixed for its lifetime. A failed one throws without
 * creating any object.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogUnknownValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names keep the capitalised ids used in the layout, so Failed maps to R.id.Failed.
   */
  @NonNull
  public final LinearLayout Failed;

  @NonNull
  public final Button IgnoreButton;

  @NonNull
  public final LinearLayout Searching;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final TextView twTitle;

  @NonNull
  public final TextView typeTitle;

  @NonNull
  public final TextView typeValue;

  /**
   * Private, so this nine-argument constructor is fed only by bind after every lookup succeeded.
   */
  private DialogUnknownValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout Failed, @NonNull Button IgnoreButton, @NonNull LinearLayout Searching,
      @NonNull ConstraintLayout constraintTitle, @NonNull LinearLayout linearLayout5,
      @NonNull TextView twTitle, @NonNull TextView typeTitle, @NonNull TextView typeValue) {
    this.rootView = rootView;
    this.Failed = Failed;
    this.IgnoreButton = IgnoreButton;
    this.Searching = Searching;
    this.constraintTitle = constraintTitle;
    this.linearLayout5 = linearLayout5;
    this.twTitle = twTitle;
    this.typeTitle = typeTitle;
    this.typeValue = typeValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUnknownValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUnknownValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent when one is given. It is attached only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.dialog_unknown_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUnknownValueBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.Failed;
      LinearLayout Failed = ViewBindings.findChildViewById(rootView, id);
      if (Failed == null) {
        break missingId;
      }

      id = R.id.IgnoreButton;
      Button IgnoreButton = ViewBindings.findChildViewById(rootView, id);
      if (IgnoreButton == null) {
        break missingId;
      }

      id = R.id.Searching;
      LinearLayout Searching = ViewBindings.findChildViewById(rootView, id);
      if (Searching == null) {
        break missingId;
      }

      // The lookup is typed, so if the view with this id is not a ConstraintLayout the assignment
      // throws ClassCastException instead of returning null.
      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      // tw_title is also looked up by the timer-list binding; each binding searches only under its
      // own root, so the shared id name does not mix their views.
      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      id = R.id.type_title;
      TextView typeTitle = ViewBindings.findChildViewById(rootView, id);
      if (typeTitle == null) {
        break missingId;
      }

      id = R.id.type_value;
      TextView typeValue = ViewBindings.findChildViewById(rootView, id);
      if (typeValue == null) {
        break missingId;
      }

      return new DialogUnknownValueBinding((ConstraintLayout) rootView, Failed, IgnoreButton,
          Searching, constraintTitle, linearLayout5, twTitle, typeTitle, typeValue);
    }
    // id still holds the last value assigned before the break; for example R.id.Searching if
    // Failed and IgnoreButton were found but Searching was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
