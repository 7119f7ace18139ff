/*
 * Keeps typed references to the views of the camera_edit_image_popup layout: title texts, the
 * clear and delete buttons, a footer row, a nested header and a colour spinner. inflate builds the
 * tree from the layout and passes it to bind. bind looks up each child in a fixed order and throws
 * at the first one that is missing, so a returned binding always has every field set.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class CameraEditImagePopupBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to ConstraintLayout to fill this field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView ToolsTitles;

  @NonNull
  public final Button clearDrawingButton;

  @NonNull
  public final Button deletePhotoButton;

  @NonNull
  public final LinearLayout editPhotoFooterUpper;

  /**
   * The header is itself a ConstraintLayout found beneath the root, separate from rootView.
   */
  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final Spinner pickDrawColorSpinner;

  @NonNull
  public final TextView twTitle;

  private CameraEditImagePopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ToolsTitles, @NonNull Button clearDrawingButton,
      @NonNull Button deletePhotoButton, @NonNull LinearLayout editPhotoFooterUpper,
      @NonNull ConstraintLayout header, @NonNull Spinner pickDrawColorSpinner,
      @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.ToolsTitles = ToolsTitles;
    this.clearDrawingButton = clearDrawingButton;
    this.deletePhotoButton = deletePhotoButton;
    this.editPhotoFooterUpper = editPhotoFooterUpper;
    this.header = header;
    this.pickDrawColorSpinner = pickDrawColorSpinner;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraEditImagePopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraEditImagePopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params while attaching
    // stays under the explicit check below; a true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.camera_edit_image_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraEditImagePopupBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Each lookup first stores its ID in id, so the code after the block can report exactly the
      // lookup that failed, here starting with ToolsTitles.
      id = R.id.ToolsTitles;
      TextView ToolsTitles = ViewBindings.findChildViewById(rootView, id);
      if (ToolsTitles == null) {
        break missingId;
      }

      id = R.id.clear_drawing_button;
      Button clearDrawingButton = ViewBindings.findChildViewById(rootView, id);
      if (clearDrawingButton == null) {
        break missingId;
      }

      id = R.id.delete_photo_button;
      Button deletePhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (deletePhotoButton == null) {
        break missingId;
      }

      id = R.id.edit_photo_footer_upper;
      LinearLayout editPhotoFooterUpper = ViewBindings.findChildViewById(rootView, id);
      if (editPhotoFooterUpper == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.pick_draw_color_spinner;
      // The lookup returns whatever type the variable declares, so if the layout held a different
      // widget class under this ID, the assignment would throw ClassCastException rather than
      // break out.
      Spinner pickDrawColorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pickDrawColorSpinner == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view.
      return new CameraEditImagePopupBinding((ConstraintLayout) rootView, ToolsTitles,
          clearDrawingButton, deletePhotoButton, editPhotoFooterUpper, header, pickDrawColorSpinner,
          twTitle);
    }
    // The ID left in id is the first missing one; its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
