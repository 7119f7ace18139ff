/*
 * View binding for the activity_connect_secondary_device layout, exposing its title container,
 * title and info texts and the QR code image view. Views are found by ID under the root in a fixed
 * order, and the first missing one aborts binding with a NullPointerException naming that ID.
 * mainContent is not looked up; it is the root cast to ConstraintLayout.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class ActivityConnectSecondaryDeviceBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout constraintTitle;

  public final TextView infoText;

  public final ConstraintLayout mainContent;

  /**
   * Only holds a reference to the image view; nothing here sets an image on it.
   */
  public final ImageView qrCodeImage;

  public final TextView twTitle;

  private ActivityConnectSecondaryDeviceBinding(ConstraintLayout rootView,
      ConstraintLayout constraintTitle, TextView infoText,
      ConstraintLayout mainContent, ImageView qrCodeImage,
      TextView twTitle) {
    this.rootView = rootView;
    this.constraintTitle = constraintTitle;
    this.infoText = infoText;
    this.mainContent = mainContent;
    this.qrCodeImage = qrCodeImage;
    this.twTitle = twTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityConnectSecondaryDeviceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated detached and is added to parent afterwards only when attachToParent is
   * true, which requires a non-null parent.
   */
  public static ActivityConnectSecondaryDeviceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connect_secondary_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityConnectSecondaryDeviceBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // Taken from the root, so this field and getRoot return the same view.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.qr_code_image;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // All four lookups passed; rootView is passed both as the root and as mainContent.
      return new ActivityConnectSecondaryDeviceBinding((ConstraintLayout) rootView, constraintTitle,
          infoText, mainContent, qrCodeImage, twTitle);
    }
    // id here is the ID whose lookup returned null, for example R.id.qr_code_image if only the QR
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
