/*
 * Binds the fragment_signature_dialog layout, whose root is a FrameLayout, to typed fields. The
 * fields are a DrawView signature area, clear and continue buttons, a title text in a
 * LinearLayout, and a footer LinearLayout. inflate produces the tree and passes it to bind. bind
 * looks up all six children by id and throws NullPointerException naming the first id that is
 * absent. The signature area is the app's own DrawView type, while the other fields are platform
 * widgets.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;
import com.mellera.evolution3collector.misc.DrawView;

public final class FragmentSignatureDialogBinding implements ViewBinding {
  /**
   * A FrameLayout, so getRoot() returns that type instead of a ConstraintLayout, and bind casts
   * its argument to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button clear;

  @NonNull
  public final LinearLayout constraintTitle;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LinearLayout footer;

  /**
   * Typed as the app's DrawView. If signature_view in the layout is another View type, the
   * assignment from the generic lookup throws ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  public final DrawView signatureView;

  @NonNull
  public final TextView twTitle;

  private FragmentSignatureDialogBinding(@NonNull FrameLayout rootView, @NonNull Button clear,
      @NonNull LinearLayout constraintTitle, @NonNull Button continueButton,
      @NonNull LinearLayout footer, @NonNull DrawView signatureView, @NonNull TextView twTitle) {
    this.rootView = rootView;
    this.clear = clear;
    this.constraintTitle = constraintTitle;
    this.continueButton = continueButton;
    this.footer = footer;
    this.signatureView = signatureView;
    this.twTitle = twTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignatureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignatureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the view is added to parent afterwards only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_signature_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignatureDialogBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.clear;
      Button clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      // Named constraint_title but typed and cast as LinearLayout, so the layout element with this
      // id must be a LinearLayout.
      id = R.id.constraint_title;
      LinearLayout constraintTitle = ViewBindings.findChildViewById(rootView, id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.signature_view;
      DrawView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      id = R.id.tw_title;
      TextView twTitle = ViewBindings.findChildViewById(rootView, id);
      if (twTitle == null) {
        break missingId;
      }

      return new FragmentSignatureDialogBinding((FrameLayout) rootView, clear, constraintTitle,
          continueButton, footer, signatureView, twTitle);
    }
    // id holds the value from the lookup that broke out. For example, if clear is the first view
    // missing, the message names clear and none of the later ids are checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
