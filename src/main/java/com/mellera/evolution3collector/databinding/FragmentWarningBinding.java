/*
 * Inflates fragment_warning and binds seven required children to public fields beside the
 * ConstraintLayout root: two Buttons, two TextViews, a nested ConstraintLayout, a Guideline and a
 * LinearLayout. Either inflate overload expands the layout without attaching it, optionally adds
 * it to the parent, then delegates to bind. bind looks up each id in declaration order and returns
 * a binding only if all seven are present; otherwise it throws naming the first missing id.
 * Because the Guideline and the containers are required too, a layout edit that removes any of
 * them makes bind throw.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class FragmentWarningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  /**
   * A ConstraintLayout nested under the root, separate from rootView, which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final TextView twTitle;

  @NonNull
  public final TextView warningMessage;

  private FragmentWarningBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelButton,
      @NonNull ConstraintLayout constraintTitle, @NonNull Button continueButton,
      @NonNull Guideline guideline3, @NonNull LinearLayout linearLayout5, @NonNull TextView twTitle,
      @NonNull TextView warningMessage) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.constraintTitle = constraintTitle;
    this.continueButton = continueButton;
    this.guideline3 = guideline3;
    this.linearLayout5 = linearLayout5;
    this.twTitle = twTitle;
    this.warningMessage = warningMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no container to produce
    // layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to the check below so that bind receives the inflated root, not the
    // parent that inflate returns when attaching.
    View root = inflater.inflate(R.layout.fragment_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ConstraintLayout root of fragment_warning; the seven children are found
   * by id beneath it.
   */
  @NonNull
  public static FragmentWarningBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order matters only for which id is reported. If both cancel_button and tw_title were
    // missing, the message names cancel_button, because the block is left at the first failure.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      id = R.id.warning_message;
      TextView warningMessage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessage == null) {
        break missingId;
      }

      // Every local here is non-null, since each null result jumped past this constructor call.
      return new FragmentWarningBinding((ConstraintLayout) rootView, cancelButton,
          constraintTitle, continueButton, guideline3, linearLayout5, twTitle, warningMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
