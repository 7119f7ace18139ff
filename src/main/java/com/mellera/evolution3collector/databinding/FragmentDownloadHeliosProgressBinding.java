/*
 * Binds the fragment_download_helios_progress layout to typed fields through the same path:
 * inflate creates the view tree, and bind checks six child ids in turn. bind throws a
 * NullPointerException naming the first id not found. The progressDialog field is not looked up;
 * it is the root itself, so it and getRoot return the same ConstraintLayout.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentDownloadHeliosProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar heliosFilesProgress;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * The same object as rootView, not a separate child, so changes made through either reference
   * affect one view.
   */
  @NonNull
  public final ConstraintLayout progressDialog;

  @NonNull
  public final TextView progressHeaderText;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final LinearLayout textBlock;

  private FragmentDownloadHeliosProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar heliosFilesProgress, @NonNull ImageView imageView2,
      @NonNull LinearLayout linearLayout2, @NonNull ConstraintLayout progressDialog,
      @NonNull TextView progressHeaderText, @NonNull TextView progressText,
      @NonNull LinearLayout textBlock) {
    this.rootView = rootView;
    this.heliosFilesProgress = heliosFilesProgress;
    this.imageView2 = imageView2;
    this.linearLayout2 = linearLayout2;
    this.progressDialog = progressDialog;
    this.progressHeaderText = progressHeaderText;
    this.progressText = progressText;
    this.textBlock = textBlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadHeliosProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadHeliosProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the layout root. Attaching by hand keeps bind's
    // search starting there rather than at the parent.
    View root = inflater.inflate(R.layout.fragment_download_helios_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadHeliosProgressBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Only a break leaves this block, with id set to the first absent child.
    missingId: {
      id = R.id.heliosFilesProgress;
      ProgressBar heliosFilesProgress = ViewBindings.findChildViewById(rootView, id);
      if (heliosFilesProgress == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // No lookup here: the root is cast directly. A root that is not a ConstraintLayout therefore
      // throws a ClassCastException after the first three ids are checked and before the last
      // three are.
      ConstraintLayout progressDialog = (ConstraintLayout) rootView;

      id = R.id.progress_header_text;
      TextView progressHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (progressHeaderText == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.textBlock;
      LinearLayout textBlock = ViewBindings.findChildViewById(rootView, id);
      if (textBlock == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as progressDialog.
      return new FragmentDownloadHeliosProgressBinding((ConstraintLayout) rootView,
          heliosFilesProgress, imageView2, linearLayout2, progressDialog, progressHeaderText,
          progressText, textBlock);
    }
    // Turns the id into its resource name for the message, which ends in id/progress_text when
    // that child is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
