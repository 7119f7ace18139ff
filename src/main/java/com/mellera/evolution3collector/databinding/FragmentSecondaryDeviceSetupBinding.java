/*
 * Binds the secondary device setup layout to a holder with two buttons, a progress bar and two
 * text views. Both inflate overloads inflate the setup layout and pass its root to bind. bind
 * resolves each id in turn and returns the holder only after all five are found; the first missing
 * view aborts with a NullPointerException naming its resource.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentSecondaryDeviceSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRestart;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textStatus;

  private FragmentSecondaryDeviceSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonRestart, @NonNull Button buttonRetry, @NonNull ProgressBar progressBar2,
      @NonNull TextView textMessage, @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.buttonRestart = buttonRestart;
    this.buttonRetry = buttonRetry;
    this.progressBar2 = progressBar2;
    this.textMessage = textMessage;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecondaryDeviceSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root is neither attached nor given layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecondaryDeviceSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_secondary_device_setup, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecondaryDeviceSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_restart;
      // The generic lookup casts to Button, so a view of another class under this id throws
      // ClassCastException.
      Button buttonRestart = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestart == null) {
        break missingId;
      }

      id = R.id.button_retry;
      // Restart and retry are separate ids, and both must exist for bind to succeed.
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.text_message;
      TextView textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.text_status;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      // Runs only after all five lookups passed; the root must be a ConstraintLayout for the cast.
      return new FragmentSecondaryDeviceSetupBinding((ConstraintLayout) rootView, buttonRestart,
          buttonRetry, progressBar2, textMessage, textStatus);
    }
    // E.g. com.mellera.evolution3collector:id/progressBar2 when the progress bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
