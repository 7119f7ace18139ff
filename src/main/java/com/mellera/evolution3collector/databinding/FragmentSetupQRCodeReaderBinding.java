/*
 * Binds the fragment_setup_q_r_code_reader layout: a CameraX PreviewView, an advance button, a
 * manual button and a header text under a ConstraintLayout root. inflate creates the tree and
 * hands it to bind. bind looks up each child by id, reuses the root as mainContent, and throws
 * NullPointerException naming the first id it cannot find. The binding only holds these
 * references.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentSetupQRCodeReaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Keeps the capitalised name of its layout id, R.id.PhotoFrame, which is also the first id bind
   * checks. A layout missing the preview therefore fails before any button is examined.
   */
  @NonNull
  public final PreviewView PhotoFrame;

  @NonNull
  public final Button buttonAdvance;

  @NonNull
  public final Button buttonManually;

  /**
   * Not a separate view: bind assigns the root itself here, so mainContent and getRoot() return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView textHeader;

  private FragmentSetupQRCodeReaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull PreviewView PhotoFrame, @NonNull Button buttonAdvance,
      @NonNull Button buttonManually, @NonNull ConstraintLayout mainContent,
      @NonNull TextView textHeader) {
    this.rootView = rootView;
    this.PhotoFrame = PhotoFrame;
    this.buttonAdvance = buttonAdvance;
    this.buttonManually = buttonManually;
    this.mainContent = mainContent;
    this.textHeader = textHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetupQRCodeReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetupQRCodeReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added to parent only on request, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setup_q_r_code_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetupQRCodeReaderBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.PhotoFrame;
      PreviewView PhotoFrame = ViewBindings.findChildViewById(rootView, id);
      if (PhotoFrame == null) {
        break missingId;
      }

      id = R.id.button_advance;
      Button buttonAdvance = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdvance == null) {
        break missingId;
      }

      id = R.id.button_manually;
      Button buttonManually = ViewBindings.findChildViewById(rootView, id);
      if (buttonManually == null) {
        break missingId;
      }

      // The root needs no lookup and cannot be reported missing. Being placed between the button
      // checks and the header check does not change which id a failure names.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.text_header;
      TextView textHeader = ViewBindings.findChildViewById(rootView, id);
      if (textHeader == null) {
        break missingId;
      }

      return new FragmentSetupQRCodeReaderBinding((ConstraintLayout) rootView, PhotoFrame, buttonAdvance,
          buttonManually, mainContent, textHeader);
    }
    // id still holds the failing lookup's value. For example, if text_header is absent, the
    // message names text_header, because mainContent reassigned nothing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
