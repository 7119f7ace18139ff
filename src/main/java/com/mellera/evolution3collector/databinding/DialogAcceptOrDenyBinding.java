/*
 * Wraps the inflated dialog_accept_or_deny layout so callers get typed references to its title,
 * its two content text views and its accept and deny buttons. Either inflate overload builds the
 * view tree and hands it to bind. bind looks up each required child by id and throws if one is
 * absent. bind can also be called directly on a view tree inflated elsewhere. The fields are
 * final, so a binding stays tied to the one view tree it was built from.
 */
package com.mellera.evolution3collector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mellera.evolution3collector.R;

public final class DialogAcceptOrDenyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the root, because bind casts the root view itself rather than
   * looking it up by id.
   */
  @NonNull
  public final ConstraintLayout acceptOrDeny;

  @NonNull
  public final Button buttonAccept;

  @NonNull
  public final Button buttonDeny;

  @NonNull
  public final TextView twContent;

  @NonNull
  public final TextView twContent2;

  @NonNull
  public final TextView twDialogTitle;

  private DialogAcceptOrDenyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout acceptOrDeny, @NonNull Button buttonAccept,
      @NonNull Button buttonDeny, @NonNull TextView twContent, @NonNull TextView twContent2,
      @NonNull TextView twDialogTitle) {
    this.rootView = rootView;
    this.acceptOrDeny = acceptOrDeny;
    this.buttonAccept = buttonAccept;
    this.buttonDeny = buttonDeny;
    this.twContent = twContent;
    this.twContent2 = twContent2;
    this.twDialogTitle = twDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAcceptOrDenyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no layout parameters from a parent and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAcceptOrDenyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent for the root's layout parameters
    // while leaving attachment to the step below. If attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_accept_or_deny, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAcceptOrDenyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    missingId: {
      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout, and no
      // id check is done for it.
      ConstraintLayout acceptOrDeny = (ConstraintLayout) rootView;

      id = R.id.button_accept;
      Button buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = R.id.button_deny;
      Button buttonDeny = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeny == null) {
        break missingId;
      }

      id = R.id.tw_content;
      TextView twContent = ViewBindings.findChildViewById(rootView, id);
      if (twContent == null) {
        break missingId;
      }

      id = R.id.tw_content2;
      TextView twContent2 = ViewBindings.findChildViewById(rootView, id);
      if (twContent2 == null) {
        break missingId;
      }

      id = R.id.tw_dialog_title;
      TextView twDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (twDialogTitle == null) {
        break missingId;
      }

      return new DialogAcceptOrDenyBinding((ConstraintLayout) rootView, acceptOrDeny, buttonAccept,
          buttonDeny, twContent, twContent2, twDialogTitle);
    }
    // Reached only through a break, so id is the first lookup that failed. For example, a layout
    // lacking button_deny gives a message naming id/button_deny, and the views after it are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
