/*
 * Binds the registration-number setup layout to a holder with an EditText, a next button, a text
 * view and the main content layout. Both inflate overloads inflate the registration-number layout
 * and pass the root to bind. bind looks up three views by id but takes the main content from the
 * root itself. It builds the holder only after every lookup succeeds and otherwise throws
 * NullPointerException naming the missing id.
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

public final class FragmentSetupEnterRegistrationNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText VehicleValue;

  @NonNull
  public final Button buttonNext;

  /**
   * This is the same object as the root, not a nested layout, so changes to it affect the whole
   * screen.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView textView2;

  private FragmentSetupEnterRegistrationNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText VehicleValue, @NonNull Button buttonNext,
      @NonNull ConstraintLayout mainContent, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.VehicleValue = VehicleValue;
    this.buttonNext = buttonNext;
    this.mainContent = mainContent;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetupEnterRegistrationNumberBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupEnterRegistrationNumberBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns this layout's root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_setup_enter_registration_number, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetupEnterRegistrationNumberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.VehicleValue;
      // The generic lookup casts to EditText, so a view of another class under this id throws
      // ClassCastException.
      EditText VehicleValue = ViewBindings.findChildViewById(rootView, id);
      if (VehicleValue == null) {
        break missingId;
      }

      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      // The root itself serves as the main content, so there is no lookup or break here. The id
      // still holds button_next, which is harmless because the next step overwrites it before any
      // break can occur.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The root field and mainContent reference one ConstraintLayout, so a root of another type
      // makes both casts fail together.
      return new FragmentSetupEnterRegistrationNumberBinding((ConstraintLayout) rootView,
          VehicleValue, buttonNext, mainContent, textView2);
    }
    // E.g. com.mellera.evolution3collector:id/textView2 when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
