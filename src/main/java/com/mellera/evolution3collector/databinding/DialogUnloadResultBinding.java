/*
 * Resolves the seventeen views of the dialog_unload_result layout under a FrameLayout root. These
 * are five pairs of text views named X and XValue for scale weight, registered weight, weight
 * difference, difference percent and allowed difference percent, plus two images, an image layout,
 * a guideline, an OK button, a header and a title. inflate builds the tree and passes it to bind,
 * which walks the ids in a fixed order. It either returns an instance with every field non-null or
 * throws with the first missing id's name. The binding itself sets no text and shows or hides
 * nothing; it only holds the references.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogUnloadResultBinding implements ViewBinding {
  /**
   * Unlike the other dialog bindings in this package, which use ConstraintLayout or LinearLayout
   * roots, the root here is a FrameLayout, so getRoot and the cast in bind use that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each of the five measurements has two TextViews, one named for it and one with a Value suffix;
   * both must exist for bind to succeed.
   */
  @NonNull
  public final TextView allowedDiffPercent;

  @NonNull
  public final TextView allowedDiffPercentValue;

  @NonNull
  public final TextView diffPercent;

  @NonNull
  public final TextView diffPercentValue;

  @NonNull
  public final TextView diffWeight;

  @NonNull
  public final TextView diffWeightValue;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final LinearLayout imageLayout;

  /**
   * imageNotOk and imageOk are both required and both bound; nothing here decides which one is
   * visible.
   */
  @NonNull
  public final ImageView imageNotOk;

  @NonNull
  public final ImageView imageOk;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView registeredWeight;

  @NonNull
  public final TextView registeredWeightValue;

  @NonNull
  public final TextView scaleWeight;

  @NonNull
  public final TextView scaleWeightValue;

  @NonNull
  public final TextView twTitle;

  /**
   * Eleven of the seventeen view parameters are TextViews, so the compiler cannot catch a swap
   * between them; bind passes them in exactly this order.
   */
  private DialogUnloadResultBinding(@NonNull FrameLayout rootView,
      @NonNull TextView allowedDiffPercent, @NonNull TextView allowedDiffPercentValue,
      @NonNull TextView diffPercent, @NonNull TextView diffPercentValue,
      @NonNull TextView diffWeight, @NonNull TextView diffWeightValue,
      @NonNull Guideline guideline6, @NonNull ConstraintLayout header,
      @NonNull LinearLayout imageLayout, @NonNull ImageView imageNotOk, @NonNull ImageView imageOk,
      @NonNull Button okButton, @NonNull TextView registeredWeight,
      @NonNull TextView registeredWeightValue, @NonNull TextView scaleWeight,
      @NonNull TextView scaleWeightValue, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.allowedDiffPercent = allowedDiffPercent;
    this.allowedDiffPercentValue = allowedDiffPercentValue;
    this.diffPercent = diffPercent;
    this.diffPercentValue = diffPercentValue;
    this.diffWeight = diffWeight;
    this.diffWeightValue = diffWeightValue;
    this.guideline6 = guideline6;
    this.header = header;
    this.imageLayout = imageLayout;
    this.imageNotOk = imageNotOk;
    this.imageOk = imageOk;
    this.okButton = okButton;
    this.registeredWeight = registeredWeight;
    this.registeredWeightValue = registeredWeightValue;
    this.scaleWeight = scaleWeight;
    this.scaleWeightValue = scaleWeightValue;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUnloadResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUnloadResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so bind can run on the returned root. Attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_unload_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUnloadResultBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.allowed_diff_percent;
      TextView allowedDiffPercent = ViewBindings.findChildViewById(rootView, id);
      if (allowedDiffPercent == null) {
        break missingId;
      }

      id = R.id.allowed_diff_percent_value;
      TextView allowedDiffPercentValue = ViewBindings.findChildViewById(rootView, id);
      if (allowedDiffPercentValue == null) {
        break missingId;
      }

      id = R.id.diff_percent;
      TextView diffPercent = ViewBindings.findChildViewById(rootView, id);
      if (diffPercent == null) {
        break missingId;
      }

      id = R.id.diff_percent_value;
      TextView diffPercentValue = ViewBindings.findChildViewById(rootView, id);
      if (diffPercentValue == null) {
        break missingId;
      }

      id = R.id.diff_weight;
      TextView diffWeight = ViewBindings.findChildViewById(rootView, id);
      if (diffWeight == null) {
        break missingId;
      }

      id = R.id.diff_weight_value;
      TextView diffWeightValue = ViewBindings.findChildViewById(rootView, id);
      if (diffWeightValue == null) {
        break missingId;
      }

      // guideline6 takes no visible space, yet bind fails on it exactly as on a visible view if
      // the layout drops it.
      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.header;
      // header is typed as ConstraintLayout even though the root is a FrameLayout; the typed
      // lookup throws if the view with this id has another type.
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.image_layout;
      LinearLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.image_not_ok;
      ImageView imageNotOk = ViewBindings.findChildViewById(rootView, id);
      if (imageNotOk == null) {
        break missingId;
      }

      id = R.id.image_ok;
      ImageView imageOk = ViewBindings.findChildViewById(rootView, id);
      if (imageOk == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.registered_weight;
      TextView registeredWeight = ViewBindings.findChildViewById(rootView, id);
      if (registeredWeight == null) {
        break missingId;
      }

      id = R.id.registered_weight_value;
      TextView registeredWeightValue = ViewBindings.findChildViewById(rootView, id);
      if (registeredWeightValue == null) {
        break missingId;
      }

      id = R.id.scale_weight;
      TextView scaleWeight = ViewBindings.findChildViewById(rootView, id);
      if (scaleWeight == null) {
        break missingId;
      }

      id = R.id.scale_weight_value;
      TextView scaleWeightValue = ViewBindings.findChildViewById(rootView, id);
      if (scaleWeightValue == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException for any other root type, even after all
      // seventeen lookups succeeded.
      return new DialogUnloadResultBinding((FrameLayout) rootView, allowedDiffPercent,
          allowedDiffPercentValue, diffPercent, diffPercentValue, diffWeight, diffWeightValue,
          guideline6, header, imageLayout, imageNotOk, imageOk, okButton, registeredWeight,
          registeredWeightValue, scaleWeight, scaleWeightValue, twTitle);
    }
    // For example, if image_ok is absent, the tenth lookup, image_not_ok, still succeeds and the
    // eleventh breaks. The message then names image_ok, and ok_button onward is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
