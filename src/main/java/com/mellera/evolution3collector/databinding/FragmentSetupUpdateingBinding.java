/*
 * Binds the fragment_setup_updateing layout to typed fields: skip and update buttons, two progress
 * bars, a download progress text, a LinearLayout container for progress text, and message and
 * status texts under a ConstraintLayout root. inflate builds the tree from the layout and passes
 * it to bind. bind looks up all eight children by id in a fixed order and either constructs the
 * binding or throws NullPointerException naming the first missing id. Callers read and update the
 * views only through these final fields and getRoot().
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentSetupUpdateingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonSkip;

  @NonNull
  public final Button buttonUpdate;

  /**
   * One of two progress bars bound here; downloadProgress and progressBar2 come from separate ids
   * and are distinct fields.
   */
  @NonNull
  public final ProgressBar downloadProgress;

  /**
   * A TextView paired by name with downloadProgress, but bind treats it as an independent required
   * view.
   */
  @NonNull
  public final TextView downloadUpdateProgress;

  @NonNull
  public final ProgressBar progressBar2;

  /**
   * Typed as LinearLayout, so the view under progress_text_container must be one. Otherwise the
   * assignment from the generic lookup fails with ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public final LinearLayout progressTextContainer;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textStatus;

  private FragmentSetupUpdateingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonSkip, @NonNull Button buttonUpdate,
      @NonNull ProgressBar downloadProgress, @NonNull TextView downloadUpdateProgress,
      @NonNull ProgressBar progressBar2, @NonNull LinearLayout progressTextContainer,
      @NonNull TextView textMessage, @NonNull TextView textStatus) {
    this.rootView = rootView;
    this.buttonSkip = buttonSkip;
    this.buttonUpdate = buttonUpdate;
    this.downloadProgress = downloadProgress;
    this.downloadUpdateProgress = downloadUpdateProgress;
    this.progressBar2 = progressBar2;
    this.progressTextContainer = progressTextContainer;
    this.textMessage = textMessage;
    this.textStatus = textStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetupUpdateingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupUpdateingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation but is attached to only by the addView
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_setup_updateing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetupUpdateingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // Lookups run in field order, and each assigns id first, so the first absent view decides
      // the message. For example, if both download_progress and text_status are missing, only
      // download_progress is reported.
      id = R.id.button_skip;
      Button buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.button_update;
      Button buttonUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdate == null) {
        break missingId;
      }

      id = R.id.download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.download_update_progress;
      TextView downloadUpdateProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadUpdateProgress == null) {
        break missingId;
      }

      // Shares the progressBar2 id with the loading layout; the lookup is scoped to this rootView,
      // so only this tree is searched.
      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.progress_text_container;
      LinearLayout progressTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressTextContainer == null) {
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

      return new FragmentSetupUpdateingBinding((ConstraintLayout) rootView, buttonSkip, buttonUpdate,
          downloadProgress, downloadUpdateProgress, progressBar2, progressTextContainer, textMessage,
          textStatus);
    }
    // Reached only by a break; every successful path returns the binding from inside the block
    // above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
