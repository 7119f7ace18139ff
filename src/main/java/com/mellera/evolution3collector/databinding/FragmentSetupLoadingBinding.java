/*
 * Binds the fragment_setup_loading layout to typed final fields: a ConstraintLayout root holding
 * three buttons, two status texts, an error text, a done image and a progress bar. The inflate
 * overloads build the view tree from the layout and pass it to bind. bind finds every required
 * child by id and either constructs the binding or throws, naming the first id it could not find.
 * Once built, the binding only holds references, and callers reach the tree through getRoot() and
 * the public fields.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentSetupLoadingBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts whatever view it receives to ConstraintLayout, so a
   * layout with another root type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRestart;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final Button buttonStart;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final ImageView imageDone;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textStatus;

  /**
   * Private, so instances come only from bind, which has already checked that none of the
   * looked-up views is null.
   */
  private FragmentSetupLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonRestart, @NonNull Button buttonRetry, @NonNull Button buttonStart,
      @NonNull TextView errorMsg, @NonNull ImageView imageDone, @NonNull ProgressBar progressBar2,
      @NonNull TextView textMessage, @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.buttonRestart = buttonRestart;
    this.buttonRetry = buttonRetry;
    this.buttonStart = buttonStart;
    this.errorMsg = errorMsg;
    this.imageDone = imageDone;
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
  public static FragmentSetupLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachToRoot
    // is always false and attaching is left to the explicit addView below. A non-null parent is
    // therefore required whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_setup_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetupLoadingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // id is assigned before each lookup so that after a break it still holds the id that failed.
      // For example, if button_retry is absent, the block exits with id equal to R.id.button_retry
      // and the message names that resource.
      id = R.id.button_restart;
      Button buttonRestart = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestart == null) {
        break missingId;
      }

      id = R.id.button_retry;
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.button_start;
      Button buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.error_msg;
      TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.image_done;
      ImageView imageDone = ViewBindings.findChildViewById(rootView, id);
      if (imageDone == null) {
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

      return new FragmentSetupLoadingBinding((ConstraintLayout) rootView, buttonRestart, buttonRetry,
          buttonStart, errorMsg, imageDone, progressBar2, textMessage, textStatus);
    }
    // Reached only through a break, since success returns from inside the block. getResourceName
    // turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
