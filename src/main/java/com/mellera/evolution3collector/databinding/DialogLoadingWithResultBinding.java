/*
 * Binds the dialog_loading_with_result layout to typed final fields, including two nested
 * ConstraintLayout containers, constraintLoading and constraintResult, inside the ConstraintLayout
 * root. Callers get a binding from an inflate overload, or from bind on a view already inflated
 * from that layout. bind looks up the nine required children in a fixed order and builds the
 * binding only when each is found; otherwise it throws a NullPointerException with the missing
 * id's resource name. Nothing here changes visibility; which container, image or text is shown is
 * up to the code using the fields.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class DialogLoadingWithResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOk;

  /**
   * Found by child lookup, so it is a separate ConstraintLayout below rootView and never the root
   * itself.
   */
  @NonNull
  public final ConstraintLayout constraintLoading;

  @NonNull
  public final ConstraintLayout constraintResult;

  @NonNull
  public final ImageView imageFailed;

  @NonNull
  public final ImageView imageSuccess;

  @NonNull
  public final LinearLayout layoutStatusImages;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textLoading;

  @NonNull
  public final TextView textResult;

  private DialogLoadingWithResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonOk, @NonNull ConstraintLayout constraintLoading,
      @NonNull ConstraintLayout constraintResult, @NonNull ImageView imageFailed,
      @NonNull ImageView imageSuccess, @NonNull LinearLayout layoutStatusImages,
      @NonNull ProgressBar progressBar, @NonNull TextView textLoading,
      @NonNull TextView textResult) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.constraintLoading = constraintLoading;
    this.constraintResult = constraintResult;
    this.imageFailed = imageFailed;
    this.imageSuccess = imageSuccess;
    this.layoutStatusImages = layoutStatusImages;
    this.progressBar = progressBar;
    this.textLoading = textLoading;
    this.textResult = textResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingWithResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent. The inflater is passed false, so the returned
   * view is the layout's own root, which bind then casts to ConstraintLayout.
   */
  @NonNull
  public static DialogLoadingWithResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading_with_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingWithResultBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // button_ok is checked first, so a layout missing it reports button_ok even if later ids are
      // also missing. The ids button_ok and progressBar are shared with other dialog layouts,
      // which is harmless because each lookup is confined to the views below this rootView.
      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.constraint_loading;
      ConstraintLayout constraintLoading = ViewBindings.findChildViewById(rootView, id);
      if (constraintLoading == null) {
        break missingId;
      }

      id = R.id.constraint_result;
      ConstraintLayout constraintResult = ViewBindings.findChildViewById(rootView, id);
      if (constraintResult == null) {
        break missingId;
      }

      id = R.id.image_failed;
      ImageView imageFailed = ViewBindings.findChildViewById(rootView, id);
      if (imageFailed == null) {
        break missingId;
      }

      id = R.id.image_success;
      ImageView imageSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imageSuccess == null) {
        break missingId;
      }

      id = R.id.layout_status_images;
      LinearLayout layoutStatusImages = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatusImages == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_loading;
      TextView textLoading = ViewBindings.findChildViewById(rootView, id);
      if (textLoading == null) {
        break missingId;
      }

      id = R.id.text_result;
      TextView textResult = ViewBindings.findChildViewById(rootView, id);
      if (textResult == null) {
        break missingId;
      }

      // Built only after all nine lookups succeeded. A root that is not a ConstraintLayout fails
      // here with ClassCastException, not with the missing-view error.
      return new DialogLoadingWithResultBinding((ConstraintLayout) rootView, buttonOk,
          constraintLoading, constraintResult, imageFailed, imageSuccess, layoutStatusImages,
          progressBar, textLoading, textResult);
    }
    // id holds whichever lookup failed first. For example, if only text_result is missing, all
    // eight earlier checks pass and the message names text_result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
