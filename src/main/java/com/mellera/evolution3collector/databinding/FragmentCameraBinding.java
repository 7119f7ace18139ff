/*
 * Binds the fragment_camera layout to typed, non-null references for its seventeen named child
 * views plus the ConstraintLayout root. Callers either inflate the layout through one of the two
 * inflate overloads, which both end in bind, or call bind directly on a view tree they already
 * hold. bind looks up each id in a fixed order and stops at the first one that is absent. A
 * returned binding therefore has every field filled; otherwise bind throws a NullPointerException
 * naming that id. All fields are final and the instance holds no other state, so the references
 * stay fixed for the life of the binding.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.mellera.evolution3collector.misc.DrawView;

/**
 * Implements ViewBinding so code that handles bindings generically can reach the layout through
 * getRoot without knowing this class.
 */
public final class FragmentCameraBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionButtonsLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageButton changeDrawingColor;

  @NonNull
  public final ImageButton clearDrawing;

  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ImageButton deletePhoto;

  @NonNull
  public final Button deviationButton;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final Guideline guideline5;

  /**
   * The generic result of findChildViewById is assigned to DrawView. If the layout puts another
   * view class at image_preview, bind fails with ClassCastException instead of taking the null
   * branch.
   */
  @NonNull
  public final DrawView imagePreview;

  @NonNull
  public final ConstraintLayout imagePreviewContainer;

  /**
   * Held only as a plain View, so callers get the common View methods but nothing type-specific
   * without a cast.
   */
  @NonNull
  public final View imagePreviewFullSizeTemplate;

  @NonNull
  public final Button pickImageButton;

  @NonNull
  public final Button takePhotoButton;

  @NonNull
  public final RecyclerView takenPhotosList;

  @NonNull
  public final TextView twTitle;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private FragmentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionButtonsLayout, @NonNull Button cancelButton,
      @NonNull ImageButton changeDrawingColor, @NonNull ImageButton clearDrawing,
      @NonNull ConstraintLayout constraintTitle, @NonNull Button continueButton,
      @NonNull ImageButton deletePhoto, @NonNull Button deviationButton,
      @NonNull ConstraintLayout footer, @NonNull Guideline guideline5,
      @NonNull DrawView imagePreview, @NonNull ConstraintLayout imagePreviewContainer,
      @NonNull View imagePreviewFullSizeTemplate, @NonNull Button pickImageButton,
      @NonNull Button takePhotoButton, @NonNull RecyclerView takenPhotosList,
      @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.actionButtonsLayout = actionButtonsLayout;
    this.cancelButton = cancelButton;
    this.changeDrawingColor = changeDrawingColor;
    this.clearDrawing = clearDrawing;
    this.constraintTitle = constraintTitle;
    this.continueButton = continueButton;
    this.deletePhoto = deletePhoto;
    this.deviationButton = deviationButton;
    this.footer = footer;
    this.guideline5 = guideline5;
    this.imagePreview = imagePreview;
    this.imagePreviewContainer = imagePreviewContainer;
    this.imagePreviewFullSizeTemplate = imagePreviewFullSizeTemplate;
    this.pickImageButton = pickImageButton;
    this.takePhotoButton = takePhotoButton;
    this.takenPhotosList = takenPhotosList;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have nothing to resolve against, so its
    // layout params stay unset until some container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent is still passed so the root gets layout params
    // suited to that parent, and attaching is done by hand below. That way bind receives the
    // layout's own root and not the parent, which inflate would return if it attached.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    // Callers must pass a non-null parent whenever attachToParent is true; otherwise addView is
    // called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and set before each lookup, so after a break it still
    // holds the id that was not found.
    int id;
    // Every missing view breaks out of this block to the error path below; only the final return
    // leaves bind normally.
    missingId: {
      id = R.id.action_buttons_layout;
      LinearLayout actionButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.change_drawing_color;
      ImageButton changeDrawingColor = ViewBindings.findChildViewById(rootView, id);
      if (changeDrawingColor == null) {
        break missingId;
      }

      id = R.id.clear_drawing;
      ImageButton clearDrawing = ViewBindings.findChildViewById(rootView, id);
      if (clearDrawing == null) {
        break missingId;
      }

      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.delete_photo;
      ImageButton deletePhoto = ViewBindings.findChildViewById(rootView, id);
      if (deletePhoto == null) {
        break missingId;
      }

      id = R.id.deviation_button;
      Button deviationButton = ViewBindings.findChildViewById(rootView, id);
      if (deviationButton == null) {
        break missingId;
      }

      id = R.id.footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.image_preview;
      DrawView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.image_preview_container;
      ConstraintLayout imagePreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewContainer == null) {
        break missingId;
      }

      id = R.id.image_preview_full_size_template;
      View imagePreviewFullSizeTemplate = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewFullSizeTemplate == null) {
        break missingId;
      }

      id = R.id.pick_image_button;
      Button pickImageButton = ViewBindings.findChildViewById(rootView, id);
      if (pickImageButton == null) {
        break missingId;
      }

      id = R.id.take_photo_button;
      Button takePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (takePhotoButton == null) {
        break missingId;
      }

      id = R.id.takenPhotosList;
      RecyclerView takenPhotosList = ViewBindings.findChildViewById(rootView, id);
      if (takenPhotosList == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a tree with another root type
      // throws ClassCastException here, after every lookup has succeeded.
      return new FragmentCameraBinding((ConstraintLayout) rootView, actionButtonsLayout,
          cancelButton, changeDrawingColor, clearDrawing, constraintTitle, continueButton,
          deletePhoto, deviationButton, footer, guideline5, imagePreview, imagePreviewContainer,
          imagePreviewFullSizeTemplate, pickImageButton, takePhotoButton, takenPhotosList, twTitle);
    }
    // getResourceName gives the qualified form, for example
    // "com.mellera.evolution3collector:id/cancel_button" when cancel_button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, since later lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
